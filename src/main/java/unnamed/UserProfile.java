package unnamed;

/**
 * Immutable profile; username and displayName must be non-null, avatar and masked email may be
 * null.
 */
public final class UserProfile {
  public final long userId;
  public final String username;
  public final String displayName;
  public final String avatarUrl;
  public final String emailMasked;
  public final boolean emailVerified;

  public UserProfile(
      long userId, String username, String displayName, String avatarUrl, String emailMasked, boolean emailVerified) {
    this.userId = userId;
    this.username = username;
    this.displayName = displayName;
    this.avatarUrl = avatarUrl;
    this.emailMasked = emailMasked;
    this.emailVerified = emailVerified;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof UserProfile)) {
      return false;
    }
    UserProfile userProfile = (UserProfile) obj;
    // Nullable fields use BaseTask.equal; the rest would throw on null.
    return this.userId == userProfile.userId
        && this.username.equals(userProfile.username)
        && this.displayName.equals(userProfile.displayName)
        && BaseTask.equal(this.avatarUrl, userProfile.avatarUrl)
        && BaseTask.equal(this.emailMasked, userProfile.emailMasked)
        && this.emailVerified == userProfile.emailVerified;
  }

  @Override
  public final int hashCode() {
    // Hash folds fields in declaration order with factor 31, keeping hashCode consistent with
    // equals.
    int hashCode =
        (this.displayName.hashCode()
                + ((this.username.hashCode()
                        + (Long.hashCode(this.userId) * 31))
                    * 31))
            * 31;
    String avatar = this.avatarUrl;
    int avatarHash = (hashCode + (avatar == null ? 0 : avatar.hashCode())) * 31;
    String email = this.emailMasked;
    return Boolean.hashCode(this.emailVerified)
        + ((avatarHash + (email != null ? email.hashCode() : 0)) * 31);
  }

  @Override
  public final String toString() {
    return "OwwUserProfile(userId="
        + this.userId
        + ", username="
        + this.username
        + ", displayName="
        + this.displayName
        + ", avatarUrl="
        + this.avatarUrl
        + ", emailMasked="
        + this.emailMasked
        + ", emailVerified="
        + this.emailVerified
        + ")";
  }
}

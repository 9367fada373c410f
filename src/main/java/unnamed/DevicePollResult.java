package unnamed;

/**
 * Value holder for one device-login poll; session may be null, status must not, since equals and
 * hashCode call it directly.
 */
public final class DevicePollResult {
  public final String status;
  public final int expiresInSeconds;
  public final int pollIntervalSeconds;
  public final AuthSession session;

  public DevicePollResult(String status, int expiresInSeconds, int pollIntervalSeconds, AuthSession session) {
    this.status = status;
    this.expiresInSeconds = expiresInSeconds;
    this.pollIntervalSeconds = pollIntervalSeconds;
    this.session = session;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DevicePollResult)) {
      return false;
    }
    DevicePollResult devicePollResult = (DevicePollResult) obj;
    // Session is compared through BaseTask.equal because it can be null; the other fields are
    // compared directly.
    return this.status.equals(devicePollResult.status)
        && this.expiresInSeconds == devicePollResult.expiresInSeconds
        && this.pollIntervalSeconds == devicePollResult.pollIntervalSeconds
        && BaseTask.equal(this.session, devicePollResult.session);
  }

  @Override
  public final int hashCode() {
    // Combines fields in declaration order with the usual 31 multiplier, so equal results always
    // hash equally.
    int hashCode = this.status.hashCode() * 31;
    AuthSession session = this.session;
    return (session == null ? 0 : session.hashCode())
        + ((Integer.hashCode(this.pollIntervalSeconds)
                + ((Integer.hashCode(this.expiresInSeconds) + hashCode) * 31))
            * 31);
  }

  @Override
  public final String toString() {
    return "OwwDevicePollResult(status="
        + this.status
        + ", expiresInSeconds="
        + this.expiresInSeconds
        + ", pollIntervalSeconds="
        + this.pollIntervalSeconds
        + ", session="
        + this.session
        + ")";
  }
}

/*
 * Immutable value object of twelve fields: an allowed flag and reason, a status, three version
 * strings, two update flags, and the update policy, link, release notes and message. equals,
 * hashCode and toString each cover all twelve, so two instances compare and hash by content and
 * can serve as map keys.
 */
package unnamed;

public final class CloudPolicy
{
    
    public final boolean allowed;
    
    public final String reason;
    
    public final String status;
    
    public final String clientVersion;
    
    public final String minimumVersion;
    
    public final String latestVersion;
    
    public final boolean updateAvailable;
    
    public final boolean updateRequired;
    
    public final String updatePolicy;
    
    public final String updateUrl;
    
    public final String releaseNotes;
    
    public final String message;
    
    /**
     * Stores the arguments as given, with no checks; the String arguments must be non-null,
     * because equals and hashCode call methods on every one of them.
     */
    public CloudPolicy(final boolean allowed, final String reason, final String status, final String clientVersion, final String minimumVersion, final String latestVersion, final boolean updateAvailable, final boolean updateRequired, final String updatePolicy, final String updateUrl, final String releaseNotes, final String message) {
        super();
        this.allowed = allowed;
        this.reason = reason;
        this.status = status;
        this.clientVersion = clientVersion;
        this.minimumVersion = minimumVersion;
        this.latestVersion = latestVersion;
        this.updateAvailable = updateAvailable;
        this.updateRequired = updateRequired;
        this.updatePolicy = updatePolicy;
        this.updateUrl = updateUrl;
        this.releaseNotes = releaseNotes;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof CloudPolicy) {
            CloudPolicy policy = (CloudPolicy) other;
            // Booleans compare with == and strings with String.equals; a single differing field
            // makes the result false, and a null or non-CloudPolicy argument falls straight
            // through to false.
            if (this.allowed == policy.allowed && this.reason.equals(policy.reason) && this.status.equals(policy.status) && this.clientVersion.equals(policy.clientVersion) && this.minimumVersion.equals(policy.minimumVersion) && this.latestVersion.equals(policy.latestVersion) && this.updateAvailable == policy.updateAvailable && this.updateRequired == policy.updateRequired && this.updatePolicy.equals(policy.updatePolicy) && this.updateUrl.equals(policy.updateUrl) && this.releaseNotes.equals(policy.releaseNotes) && this.message.equals(policy.message)
                    ) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order as h = h * 31 + field hash, seeded by the allowed
        // flag; Boolean.hashCode gives 1231 for true and 1237 for false, so allowed=true starts at
        // 1231 and the next step is 1231 * 31 + reason.hashCode(), with int overflow wrapping
        // silently.
        return ((((((((((Boolean.hashCode(this.allowed) * 31 + this.reason.hashCode()) * 31 + this.status.hashCode()) * 31 + this.clientVersion.hashCode()) * 31 + this.minimumVersion.hashCode()) * 31 + this.latestVersion.hashCode()) * 31 + Boolean.hashCode(this.updateAvailable)) * 31 + Boolean.hashCode(this.updateRequired)) * 31 + this.updatePolicy.hashCode()) * 31 + this.updateUrl.hashCode()) * 31 + this.releaseNotes.hashCode()) * 31 + this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "OwwCloudPolicy(allowed=" + this.allowed + ", reason=" + this.reason + ", status=" + this.status + ", clientVersion=" + this.clientVersion + ", minimumVersion=" + this.minimumVersion + ", latestVersion=" + this.latestVersion + ", updateAvailable=" + this.updateAvailable + ", updateRequired=" + this.updateRequired + ", updatePolicy=" + this.updatePolicy + ", updateUrl=" + this.updateUrl + ", releaseNotes=" + this.releaseNotes + ", message=" + this.message + ")";
    }

}

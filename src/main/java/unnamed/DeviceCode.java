/*
 * Immutable value pairing a ticket, a user code and a complete verification URI with a lifetime
 * and a polling interval, both in seconds; equality and hashing cover all five fields by content.
 */
package unnamed;

public final class DeviceCode {
    public final int expiresInSeconds;
    public final int pollIntervalSeconds;
    public final String ticket;
    public final String userCode;
    public final String verificationUriComplete;

    public DeviceCode(final String ticket, final String userCode, final String verificationUriComplete, final int expiresInSeconds, final int pollIntervalSeconds) {
        this.ticket = ticket;
        this.userCode = userCode;
        this.verificationUriComplete = verificationUriComplete;
        this.expiresInSeconds = expiresInSeconds;
        this.pollIntervalSeconds = pollIntervalSeconds;
    }

    @Override
    public final boolean equals(final Object obj) {
        // The same reference returns true at once; otherwise the argument must be a DeviceCode,
        // which null fails, and every field must match, strings by content and ints by value.
        if (this != obj) {
            if (!(obj instanceof DeviceCode)) {
                return false;
            }
            final DeviceCode deviceCode = (DeviceCode)obj;
            if (!this.ticket.equals(deviceCode.ticket) || !this.userCode.equals(deviceCode.userCode) || !this.verificationUriComplete.equals(deviceCode.verificationUriComplete) || this.expiresInSeconds != deviceCode.expiresInSeconds || this.pollIntervalSeconds != deviceCode.pollIntervalSeconds) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold in constructor order: ticket, userCode,
        // verificationUriComplete, expiresInSeconds, then pollIntervalSeconds; Integer.hashCode
        // returns the int itself, so a 60-second interval adds 60 at the last step.
        return (((this.ticket.hashCode() * 31 + this.userCode.hashCode()) * 31 + this.verificationUriComplete.hashCode()) * 31 + Integer.hashCode(this.expiresInSeconds)) * 31 + Integer.hashCode(this.pollIntervalSeconds);
    }

    @Override
    public final String toString() {
        return "OwwDeviceCode(ticket=" + this.ticket + ", userCode=" + this.userCode + ", verificationUriComplete=" + this.verificationUriComplete + ", expiresInSeconds=" + this.expiresInSeconds + ", pollIntervalSeconds=" + this.pollIntervalSeconds + ")";
    }
}

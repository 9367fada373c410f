/*
 * A mutable class period that starts with a random UUID id, a default label and the range 08:00 to
 * 08:45.
 */
package unnamed;

import java.util.UUID;

public final class PeriodTime {
    public String id;
    public String label;
    public String startTime;
    public String endTime;

    public PeriodTime() {
        this.id = UUID.randomUUID().toString();
        this.label = "第1节";
        this.startTime = "08:00";
        this.endTime = "08:45";
    }
}

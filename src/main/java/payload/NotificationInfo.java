/*
 * Carries one notification request as final fields set once in the constructor, and holds these
 * values without acting on them. The repeat flag comes as a String (isRepeatStr), not a boolean,
 * so whatever reads it must parse it.
 */
package payload;

/**
 * What AppJNIHelper hands to AppActivity's handler with its message code.
 */
public class NotificationInfo {
    public final String tickerText;
    public final int notifyId;
    public final String title;
    public final String content;
    public final long triggerTime;
    public final long repeatTime;
    public final int soundId;
    public final String isRepeatStr;
    public final int preferencesId;

    public NotificationInfo(String tickerText, int notifyId, String title, String content, long triggerTime, long repeatTime, int soundId, String isRepeatStr, int preferencesId) {
        this.tickerText = tickerText;
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.triggerTime = triggerTime;
        this.repeatTime = repeatTime;
        this.soundId = soundId;
        this.isRepeatStr = isRepeatStr;
        this.preferencesId = preferencesId;
    }
}

package android.media.ViviTV.model.persistent;

/** One programme of a channel's guide, with its local start and end as "HH:mm". */
public class EpgItemInfo {
    private String playTime;
    private String endTime;
    private String programName;

    public String getPlayTime() {
        return playTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getProgramName() {
        return programName;
    }
}

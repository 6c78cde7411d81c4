package android.media.ViviTV.model.persistent;

/** A live channel: its number and name, the types it is listed under and its sources. */
public class LiveChannelInfo {
    private int vId;
    private int num;
    private String name;
    private String stationLogo;

    public LiveChannelInfo(String name) {
        this.name = name;
    }

    public int getvId() {
        return vId;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStationLogo() {
        return stationLogo;
    }
}

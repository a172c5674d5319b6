package devices;

/**
 * A device found on the LAN that a smart remote can connect to: its name and its IP address.
 */
public class SmartDevice {

    private String name;
    /**
     * Only the name can change, through setName; the IP stays as given to the constructor.
     */
    private final String ip;

    public SmartDevice(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The same as getIp().
     */
    public String getAddress() {
        return ip;
    }
}

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Finds the Bluetooth devices in range and the serial port services that each one offers.
 */
public final class DeviceInquirer implements DiscoveryListener {

    /** Serial port profile. */
    private static final UUID SERIAL_PORT = new UUID(0x1101);

    private final Vector devices = new Vector();

    /** One Vector of ServiceEntry for each device. */
    private final Vector serviceLists = new Vector();

    private boolean inquiring;

    public DeviceInquirer() {
    }

    /**
     * Runs a general inquiry, then a service search on each device found, and waits for both.
     * Where Bluetooth can't be used, no device is found.
     */
    public final void inquire() {
        try {
            DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            synchronized (this) {
                // The flag is set under the lock, so a completion that comes before wait() cannot
                // be missed. If startInquiry returns false, no inquiry runs and the wait is
                // skipped.
                inquiring = agent.startInquiry(DiscoveryAgent.GIAC, this);
                while (inquiring) wait();
            }
            // Each search is awaited before the next starts, so entry i of serviceLists belongs to
            // device i.
            for (int i = 0; i < devices.size(); i++) {
                ServiceSearcher searcher = new ServiceSearcher();
                agent.searchServices(new int[]{ServiceSearcher.SERVICE_NAME}, new UUID[]{SERIAL_PORT},
                        (RemoteDevice) devices.elementAt(i), searcher);
                serviceLists.addElement(searcher.waitForServices());
            }
        } catch (Exception e) {
            System.out.println("Bluetooth inquiry " + e);
            // Any failure, including no Bluetooth stack, leaves both lists empty rather than half
            // filled.
            devices.removeAllElements();
            serviceLists.removeAllElements();
        }
    }

    public final Vector getServiceLists() {
        return serviceLists;
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
        // Called during the inquiry; the list is read only after inquiryCompleted has ended the
        // wait.
        devices.addElement(device);
    }

    public final synchronized void inquiryCompleted(int discType) {
        inquiring = false;
        notifyAll();
    }

    public final void servicesDiscovered(int transID, ServiceRecord[] records) {
    }

    public final void serviceSearchCompleted(int transID, int respCode) {
    }

}

/*
 * Finds services by name: a device inquiry yields one service list per device, and each entry
 * whose name matches exactly contributes its URL.
 */
import java.util.Vector;

public final class MessageCollector{

	private Vector urls;
	
	public MessageCollector(){
		urls = new Vector();
	}
	
	public final Vector findServiceUrls(String serviceName){
		// Reset on each call, so results never accumulate across searches.
		urls = new Vector();
		DeviceInquirer d = new DeviceInquirer();
		
		//Inquire the devices that are in range
		d.inquire();
		
		Vector all = d.getServiceLists();

		System.out.println("");
		
		for(int i = 0; i < all.size(); i++){
			Vector services = (Vector)all.elementAt(i);
			for(int j = 0; j < services.size(); j++){
				ServiceEntry entry = (ServiceEntry)services.elementAt(j);
				if(entry.getName().equals(serviceName)){
					urls.addElement(entry.getUrl());
				}
				
				}
		}

		
		return urls;
	}

	
}

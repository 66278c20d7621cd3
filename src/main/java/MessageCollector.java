import java.util.Vector;

public final class MessageCollector{

	private Vector name;
	
	public MessageCollector(){
		name = new Vector();
	}
	
	public final Vector findMessages(String message){
		name = new Vector();
		// Objects built here are discarded; only the constructors' side effects remain.
		new Vector();
		DeviceInquirer d = new DeviceInquirer();
		new ServiceEntry();
		new ServiceSearcher();
		new Vector();
		
		
		
		//Inquire the sensors at are in area
		d.inquire();
		
		Vector all = d.getServiceLists();
		Vector devices = d.getDevices();
		
		for(int i = 0; i < devices.size(); i++)
			devices.elementAt(i);

		System.out.println("");
		
		for(int i = 0; i < all.size(); i++){
			Vector names3 = ((Vector)all.elementAt(i));
			for(int j = 0; j < names3.size(); j++){
				ServiceEntry entry = (ServiceEntry)names3.elementAt(j);
				if(entry.getName().equals(message)){
					name.addElement(entry.getUrl());
				}
				
				}
		}

		
		return name;
	}

	
}

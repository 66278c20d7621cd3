/*
 * Decodes a stored message record into its id, name, server time and body, and offers static
 * big-endian int conversions. The getters rebuild strings one char per byte, skipping zero bytes.
 */
import javax.bluetooth.LocalDevice;

public class MessageRecord {
	private int id;
	private byte[] name;
	private byte[] serverTime;
	private byte[] body;
	private StringBuffer sBuf;
	private int offset;
	private byte[] idHeader;
	
	/**
	 * Writes the most significant byte first; e.g. 258 gives 0, 0, 1, 2.
	 */
	public static final byte[] intToBytes(int v) {
	    byte[] b = new byte[4];
	    for (int i=0; i<b.length; i++) {
	      b[i] = (byte)(v >> (24 - i*8));
	    }
	    return b;
	  }
	  
	  /**
	   * Masks the lower three bytes to stop sign extension; b[0] alone sets the sign.
	   */
	  public static final int bytesToInt(byte[] b) {
	    // Big endian
	    return  (b[0] << 24) + ((b[1] & 0xFF) << 16) + ((b[2] & 0xFF) << 8) + (b[3] & 0xFF);
	  }
	  
	  /**
	   * Returns null if the local device cannot be queried.
	   */
	  public static String getLocalBluetoothAddress(){
			String local = null;
			try{
				   LocalDevice local_device = LocalDevice.getLocalDevice();
				   local = local_device.getBluetoothAddress();
				}
				catch(Exception ex){
				   System.out.println("bad stuff in getLocalBluetoothAddress");
				}
			return local;
		}
	  
	public MessageRecord(){
	}
	  
		/**
		 * Copies the first 12 chars of value into bytes 1 to 12, leaving byte 0 and the rest zero;
		 * value needs at least 12 chars and length at least 13.
		 */
		public static byte[] encodeString(String value, int length){
			byte[] b = new byte [length];
			for(int i = 0; i < 12; i++){
				b[i + 1] = (byte)value.charAt(i);

			}
			return b;
		}
		
		/**
		 * Layout after the 4-byte id header: name at 5, server time at 55, body at 89; record must
		 * be at least 1113 bytes.
		 */
		public MessageRecord(byte[]record){
			name = new byte[50];
			serverTime = new byte[30];
			body = new byte[1024];
			sBuf = new StringBuffer();
			offset = 4;

			idHeader = new byte[4];
			
			System.arraycopy(record, offset + 1, name, 	0, 50);
			System.arraycopy(record, offset + 51, serverTime, 	0, 30);
			System.arraycopy(record, offset + 85, body, 		0, 1024);
			
			idHeader[0] = record[0];
			idHeader[1] = record[1];
			idHeader[2] = record[2];
			idHeader[3] = record[3];
			
			// The id is the big-endian int in bytes 0 to 3, as written by intToBytes.
			id = bytesToInt(idHeader);
		}
	
		public int getId(){
			return id;
		}
		
		public String getServerTime(){
			sBuf = new StringBuffer();

			for (int i = 0; i < serverTime.length; i++)
				if(serverTime[i] != 0)
					sBuf.append((char) serverTime[i]);

			return sBuf.toString();
		}
		
		public String getName(){
			sBuf = new StringBuffer();

			for (int i = 0; i < name.length; i++)
				if(name[i] != 0)
					sBuf.append((char) name[i]);

			return sBuf.toString();
		}
		
		public String getBody(){
			sBuf = new StringBuffer();

			for (int i = 0; i < body.length; i++)
				if(body[i] != 0)
					sBuf.append((char) body[i]);

			return sBuf.toString();
		}

}

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Wraps one MIDP record store; every operation catches its own exceptions and prints or ignores
 * them, so callers never see a failure.
 */
public final class RecordStoreManager{
	private RecordStore store ;
	
	//records read from the store by loadRecords()
	private Vector records;
	
	
	/**
	 * Opens the record store with the given name, creating it if needed.
	 * 
	 * @param name name of the record store
	 */
	public RecordStoreManager (String name){
		records = new Vector();
		
		try {
			// The true flag creates the store when it does not exist; if opening fails, store
			// stays null and later calls fail inside their own catch blocks.
			store = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			System.out.println("Exception in RecordStoreManager() " + e);
		}
		
		
	}
	
	/**
	 * Leaves store null, so any store operation on an instance built this way fails and is
	 * swallowed.
	 */
	public RecordStoreManager(){
		records = new Vector();
	}
	
public final int getSizeAvailable(){
		// -1 is returned whenever the size query throws, including when store is null.
		int size = -1 ;
		
		try{
			size = store.getSizeAvailable() ;
			
		}catch (Exception e) {
		}
		return size ;
	}
	
	/**
	 * Close the store
	 *
	 */
	public final void closeStore(){
		try{
			store.closeRecordStore();
		
		}catch(Exception e) {
			System.out.println("close recordStore" + e);
		}
	}
	
	public final void deleteStore(String name){
		try {
			/** Close the record store */ 
			store.closeRecordStore();
			
			/** Delete the record store */ 
			RecordStore.deleteRecordStore(name);
		
		} catch(Exception e){
			System.out.println("delete recordStore" + e);
		}
	}
	
	/**
	 * Deletes the record with the given id.
	 * @param entry
	 */
	public final synchronized void deleteRecord(int entry){
		try{
			store.deleteRecord(entry);
		}catch(Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Creates a vector holding every record as a byte array.
	 * Counterpart to addRecord();
	 * @return
	 */
	public final synchronized Vector loadRecords(){
		// A fresh Vector replaces the previous one, so a Vector returned by an earlier call is not
		// changed by later loads.
		records = new Vector();
		
		/**	Enumerate through the record store. */ 
		try{
			// No filter or comparator, so records come back in no guaranteed order, and the
			// enumeration is not kept updated.
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while(re.hasNextElement()){
				byte[] b = re.nextRecord();
				records.addElement(b);
			}
			/**	Destroy the enumeration. */ 
			re.destroy() ;
			
		} catch(Exception e){
			e.printStackTrace();
		}
		// Wakes threads waiting on this manager after a load or add.
		notifyAll();
		return records;
	}
		
	
	/**
	 * Stores the first ENTRY_SIZE bytes of b, prefixed with the next record id.
	 */
	public final synchronized void addRecord(byte[] b){

		byte[] buf = new byte[HEADER_SIZE + ENTRY_SIZE];
		try{
			// The id is read before the add, so the 4-byte header should match the id the record
			// receives, as both run under this object's lock.
			byte[] id = MessageRecord.intToBytes(store.getNextRecordID());
			
			System.arraycopy(id, 0, buf, 0, HEADER_SIZE);
			// Throws if b is shorter than 2000 bytes; the record is then not stored and nothing
			// but a printed message reports it.
			System.arraycopy(b, 0, buf, HEADER_SIZE, ENTRY_SIZE);
			
			store.addRecord(buf, 0, buf.length);	

		} catch(Exception e){
			System.out.println("" + e);
		}
		
	
		notifyAll();
	}
	/**
	 * Stores two strings as one entry, one byte a char: the first at byte 0 (50 bytes at most),
	 * the second from byte 50.
	 */
	public final void saveRecord(String first, String second){
		byte[] b = new byte[ENTRY_SIZE];
		for(int i = 0; i < first.length() && i < 50; i++)
			b[i] = (byte) first.charAt(i);
		for(int i = 0; i < second.length() && i < ENTRY_SIZE - 50; i++)
			b[50 + i] = (byte) second.charAt(i);
		addRecord(b);
	}
	
	private final int HEADER_SIZE = 4;
		/**	The entry size in bytes. */ 
	private final int ENTRY_SIZE = 2000;

	
	
		
	
}

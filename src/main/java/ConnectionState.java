/**
 * Shared progress holder for a connection, read and written from different threads.
 */
public final class ConnectionState {


	
	/** Operational status message. */
	private String status = "Connecting ...";
   
	/** Result of the transaction. */
	private String message = null;
	
	/** Last operation information. */
	private String detail;
    
	/**
	 * These flags have package access and are not synchronized, so writers outside this
	 * class must take care of visibility themselves.
	 */
	boolean failed;
    
	boolean done;
	
	boolean cancelled ;
	
	boolean wifiMode;
	
	boolean bluetoothMode;
	
	boolean pollingEnabled;
	
	/** Address of the Wi-TXT hub. */
	private String IPAddress;
    
    /**
     * Gets the transaction result.
     * 
     * @return the transaction result
     */
    public final synchronized String getMessage() { 
    	return message; 
    }

    /**
     * Sets the transaction result.
     * 
     * @param message the transaction result
     */
    public final synchronized void setMessage(String message) { 
    	this.message = message; 
    }
    
    /**
     * Gets the last operation information.
     * 
     * @return the last operation information
     */
    public final synchronized String getDetail() { 
    	return detail; 
    }

    /**
     * Sets the last operation information.
     * 
     * @param detail the last operation information
     */
    public final synchronized void setDetail(String detail) { 
    	this.detail = detail; 
    }
    
    /**
     * Tests if the processing is finished.
     * 
     * @return the status of processing
     */
    public final synchronized boolean isDone() { 
    	return done; 
    }

    /**
     * Tests if the processing failed.
     * 
     * @return <code>true</code> if the transaction failed
     */
    public final synchronized boolean isFailed() { 
    	return failed; 
    }
    
    /**
     * Gets the operational status message.
     * 
     * @return the operational status message
     */
    public final synchronized String getStatus() { 
    	return status; 
    }
    
    /**
     * Sets the operational status message.
     * 
     * @param status the operational status message
     */
    public final synchronized void setStatus(String status) { 
    	this.status = status; 
    }
    
    /**
     * Gets the address of the Wi-TXT hub.
     * 
     * @return the hub's IP address
     */
    public final synchronized String getIPAddress() { 
    	return IPAddress; 
    }
    
    /**
     * Sets the address of the Wi-TXT hub.
     * 
     * @param IPAddress the hub's IP address
     */
    public final synchronized void setIPAddress(String IPAddress) { 
    	this.IPAddress = IPAddress; 
    }
    
}

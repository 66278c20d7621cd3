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
	 * These three flags have package access and are not synchronized, so writers outside this
	 * class must take care of visibility themselves.
	 */
	boolean failed;
    
	boolean done;
	
	boolean cancelled ;
    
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
     * @param detail the transaction result
     */
    public final synchronized void setMessage(String detail) { 
    	message = detail; 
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
    public final String getStatus() { 
    	// Unlike the other accessors these are not synchronized, so a status set on one thread may
    	// be seen late on another.
    	return status; 
    }
    
    /**
     * Sets the operational status message.
     * 
     * @param status the operational status message
     */
    public final void setStatus(String status) { 
    	this.status = status; 
    }
    
}

/*
 * Unchecked exception that carries a numeric error code with its message; toString appends the
 * code in parentheses, so code -12 prints as "...(-12)".
 */
package com.rensaza.socket;

public class UDSException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	private int errorCode = 0;
		
	public UDSException(String msg, int errorCode) {
		super(msg);
		this.errorCode = errorCode;
	}
	
	/**
	 * Wraps another UDSException, copying its message and error code and keeping it as the cause.
	 */
	public UDSException(UDSException proto) {
		super(proto.getMessage(), proto);
        this.errorCode = proto.errorCode;
   }

   public int getErrorCode() { return this.errorCode; }
   
   @Override
   public String toString() {
       return super.toString() + "(" + this.errorCode + ")";
   }
}

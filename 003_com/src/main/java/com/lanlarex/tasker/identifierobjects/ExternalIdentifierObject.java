/*
 * Base for identifier objects that read external devices. It keeps a per-object count of failed
 * reads, which subclasses raise, reset and consult through shouldRetry.
 */
package com.lanlarex.tasker.identifierobjects;

public abstract class ExternalIdentifierObject extends IdentifierObject {
	protected static final int ALLOWED_READ_ATTEMPTS = 2;
	protected static final int MAX_FAILED_READS = 6;
	
	
	public ExternalIdentifierObject(String identifierName) {
		super(identifierName);
	}
	
	@Override
	public abstract Object evaluate();
	
	protected int _failedReadCount = 0;
	
	/**
	 * A retry is allowed only while fewer than six failures are recorded and the attempt number
	 * passed in is below two, so attempts 0 and 1 pass and attempt 2 stops.
	 */
	protected boolean shouldRetry(int readAttemptCount) {
		return (MAX_FAILED_READS > _failedReadCount)
		   && ((ALLOWED_READ_ATTEMPTS > readAttemptCount++));		
	}
	
	protected void incrementReadFailCount() {
		++_failedReadCount;
	}
	
	protected void resetReadFailCount() {
		_failedReadCount = 0;
	}
}

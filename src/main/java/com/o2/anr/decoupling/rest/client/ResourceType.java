package com.o2.anr.decoupling.rest.client;

/**
 * Should be use by client calling RESTClient. This ans set of ResourceType's can be extended to include new Type of Rest calls that can be made.
 *
 */
public enum ResourceType {
	
	/**
	 * Each constant pairs an HTTP verb with a path relative to the service base URL. Adding a new
	 * kind of call means adding a constant here.
	 */
	AUTHENTICATION_CODE(RequestType.POST, "auth/spoof"), 
	ACCESS_TOKEN(RequestType.POST, "token"),
	UPDATE(RequestType.POST, "identity/CURRENT/orange"),
	REGISTER(RequestType.PUT, "identity"), 
	SEND_VERIFICATION_EMAIL(RequestType.POST, "identity/CURRENT/sendverifyemail" ), 
	PERSIST_PERSON_ASSET(RequestType.PUT, "person/CURRENT/asset/PAYMMBB"), 
	REMOVE_PERSON_ASSET(RequestType.DELETE, "person/CURRENT/asset/PAYMMBB");
	
	private String resourceContext;
	private RequestType requestType;
	
	
	ResourceType(final RequestType requestType, final String resourceContext) {
		this.requestType = requestType;
		this.resourceContext = resourceContext;
	}
	
	public RequestType getRequestType(){
		return requestType;
	}
	
	public String getResourceContext(){
		return resourceContext;
	}

}

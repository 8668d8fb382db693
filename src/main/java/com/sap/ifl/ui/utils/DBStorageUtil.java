/*
 * Holds string constants for the DBstorage activity type, shared by UI code. They cover the put,
 * get, select and delete operation values with their display names and switch labels, the property
 * keys stored on the step, the flow-step variant ids, and the default value written for each
 * property.
 */
package com.sap.ifl.ui.utils;

public class DBStorageUtil {
	
	public static final String DBSTORAGE_ACTIVITY_TYPE = "DBstorage";
	public static final String OPERATION = "operation";
	
	/**
	 * Each *_OP value is what the operation property stores, and the matching *_DISPLAY text is
	 * what the UI shows for it.
	 */
	public static final String PUT_OP= "put";
	public static final String PUT_DISPLAY = "Write";
	public final static String PUT_LABEL = "Switch to Write Operation";

	public static final String GET_OP = "get";
	public static final String GET_DISPLAY = "Get";

	public static final String SELECT_OP = "select";
	public static final String SELECT_DISPLAY = "Select";
	public final static String SELECT_LABEL = "Switch to Select Operation";

	public static final String DELETE_OP = "delete";
	public static final String DELETE_DISPLAY = "Delete";
	public final static String DELETE_LABEL = "Switch to Delete Operation";


	public static final String STORE_NAME = "storageName";
	/**
	 * Has the same text as DELETE_OP but serves as a property key, not as an operation value.
	 */
	public static final String DELETE = "delete";

	public static final String MESSAGE_ID = "messageId";
	public static final String ALERT = "alert";
	public static final String EXPIRE = "expire";
	public static final String ENCRYPT = "encrypt";
	public static final String OVERRIDE = "override";
	public static final String MAXRESULTS = "maxresults";

	public static final String DB_DATA_STORE_ID = "dataStoreId";

	/**
	 * Each variant id ends, after "cname::", with the matching *_OP value.
	 */
	public static final String PUT_VARIANTID="ctype::FlowstepVariant/cname::put";
	public static final String GET_VARIANTID="ctype::FlowstepVariant/cname::get";
	public static final String SELECT_VARIANTID="ctype::FlowstepVariant/cname::select";
	public static final String DELETE_VARIANTID="ctype::FlowstepVariant/cname::delete";

	public static final String DEFAULT_STORENAME = "";
	/**
	 * Defaults are kept as strings because they are property values; the boolean ones resolve to
	 * "false" or "true".
	 */
	public static final String DEFAULT_ALERT = "2";
	public static final String DEFAULT_EXPIRE = "90";
	public static final String DEFAULT_MAXRESULTS = "1";
	public static final String DEFAULT_OVERRIDE = Boolean.FALSE.toString();
	public static final String DEFAULT_ENCRYPT = Boolean.TRUE.toString();
	public static final String DEFAULT_DELETE = Boolean.FALSE.toString();
}

/*
 * Registers the plugin's 16-pixel icons with the BPMN2 modeler image registry by mapping string
 * keys to image files. Each key is built from the package name, an icon name and a size suffix.
 * addAvailableImages pairs every key declared here with one file under icons/16/ before delegating
 * to the superclass for its own images. Callers look an icon up by one of the public IMG_16 keys,
 * so a new key and its file registration must be added together.
 */
package com.sap.ifl.ui;

import org.eclipse.bpmn2.modeler.ui.ImageProvider;

public class IflImageProvider extends ImageProvider  {

	/**
	 * Resolves at class initialization to the package name plus a dot, here "com.sap.ifl.ui.", so
	 * every key below is namespaced; for example IMG_16_SYSTEM becomes "com.sap.ifl.ui.System.16".
	 * Moving or renaming the package changes all keys.
	 */
	public final static String PREFIX = IflImageProvider.class.getPackage().getName() + "."; //$NON-NLS-1$

	// Base directory for images
	private static final String ICONS_16 = "icons/16/"; //$NON-NLS-1$

	/*
	 * Value used for both 16x16 version of each icon
	 */
	private static final String dot16 = ".16"; //$NON-NLS-1$

	
	/**
	 * The icon name inside a key is independent of the file name; the two are linked only by the
	 * addImageFilePath calls below.
	 */
	public static final String IMG_16_SYSTEM = PREFIX + "System" + dot16; //$NON-NLS-1$
	/** Process image code */
	public static final String IMG_16_PROCESS = PREFIX + "Process" + dot16; //$NON-NLS-1$	
	public static final String IMG_16_SUB_PROCESS_POOL = PREFIX + "SubProcess_Pool" + dot16; //$NON-NLS-1$	
	public static final String IMG_16_XSL_MAPPING = PREFIX + "xsl" + dot16;
	public static final String IMG_16_MESSAGE_MAPPING = PREFIX + "mm" + dot16;
	public static final String IMG_16_MAPPING = PREFIX + "Mapping" + dot16;
	public static final String IMG_16_SPLITTER = PREFIX + "Splitter" + dot16;
	public static final String IMG_16_Encoder = PREFIX + "Encoder" + dot16;
	public static final String IMG_16_Wrapper = PREFIX + "Wrapper" + dot16;
	public static final String IMG_16_SetHeader = PREFIX + "SetHeaders" + dot16;
	public static final String IMG_16_Filter = PREFIX + "Filter" + dot16;
	public static final String IMG_16_Persist = PREFIX + "Persist" + dot16;
	public static final String IMG_16_Aggregator = PREFIX + "Aggregator" + dot16;
	public static final String IMG_16_Encrypt = PREFIX + "Encrypt" + dot16;
	public static final String IMG_16_Decrypt = PREFIX + "Decrypt" + dot16;
	public static final String IMG_16_Signer = PREFIX + "Signer" + dot16;
	public static final String IMG_16_Converter = PREFIX + "Converter" + dot16;
	public static final String IMG_16_Verify = PREFIX + "Verify" + dot16;
	public static final String IMG_16_TESTING = PREFIX + "Testing" + dot16;
	public static final String IMG_16_DEPLOY = PREFIX + "Deploy" + dot16;
	public static final String IMG_16_START_MESSAGE_EVENT = PREFIX + "Start_Message" + dot16; //$NON-NLS-1$	
	public static final String IMG_16_END_MESSAGE_EVENT = PREFIX + "End_Message" + dot16; //$NON-NLS-1$	
	public static final String IMG_16_TERMINATE_MESSAGE_EVENT = PREFIX + "Terminate_Message" + dot16; //$NON-NLS-1$
	public static final String IMG_16_DATABASE_STORAGE = PREFIX + "DatabaseStorage" + dot16; //$NON-NLS-1$
	public static final String IMG_16_XML_Signer = PREFIX + "XML_Signer" + dot16;
	public static final String IMG_16_XML_Verifier = PREFIX + "XML_Verifier" + dot16;
	public static final String IMG_16_LOG = PREFIX + "Log" + dot16;
	
	public static final String IMG_16_START_TIMER_EVENT = PREFIX + "Start_Timer" + dot16; //$NON-NLS-1$	
	public static final String IMG_16_ESCALATION_END_EVENT = PREFIX + "Escalation" + dot16;
	public static final String IMG_16_START_ERROR_EVENT = PREFIX + "Start_Error" + dot16;
	public static final String IMG_16_CONTENT_ENRICHER = PREFIX + "ContentEnricher" + dot16;
	public static final String IMG_16_MESSAGE = PREFIX + "Message" + dot16;
	public static final String IMG_16_MESSAGE_ERROR = PREFIX + "Message_Error" + dot16;
	public static final String IMG_16_MESSAGEDIGEST = PREFIX + "MessageDigest" + dot16;
	public static final String IMG_16_MULTI_MESSAGE = PREFIX + "Multi_Message" + dot16;
	public static final String IMG_16_SCRIPT = PREFIX + "Script" + dot16;
	public static final String IMG_16_END_ERROR_EVENT = PREFIX + "End_Error" + dot16;
	public static final String IMG_16_GATHER = PREFIX + "Gather" + dot16;
	/**
	 * Its icon name is upper case and differs from the registered file name, so lookups depend
	 * only on the exact key string, not on the file.
	 */
	public static final String IMG_16_CONDITIONAL_CATCH_EVENT =  PREFIX + "CONDITIONAL_CATCH_EVENT" + dot16;
	public static final String IMG_16_SCHEDULER = PREFIX + "scheduler" + dot16;
	public static final String IMG_16_INFORMATION = PREFIX + "Information" + dot16;
	
	/**
	 * Runs when the base provider collects its images. Each call binds one key to a path under
	 * icons/16/, and each of the 41 keys declared in this class is registered exactly once.
	 */
	@Override
	protected void addAvailableImages() {
		addImageFilePath(IMG_16_SYSTEM, ICONS_16 + "System.png");
		addImageFilePath(IMG_16_PROCESS, ICONS_16 + "Process.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_SUB_PROCESS_POOL, ICONS_16 + "SubProcess_Pool.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_MAPPING, ICONS_16 + "Mapping.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_XSL_MAPPING, ICONS_16 + "xsl.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_MESSAGE_MAPPING, ICONS_16 + "mm.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_SPLITTER, ICONS_16 + "Splitter.png"); //$NON-NLS-1$
		// File names can differ in case from their keys, as "Encoder" maps to encoder.png here, so
		// each path must be spelled exactly as the resource is stored.
		addImageFilePath(IMG_16_Encoder, ICONS_16 + "encoder.png");
		addImageFilePath(IMG_16_Wrapper, ICONS_16 + "Wrapper.png");
		addImageFilePath(IMG_16_SetHeader, ICONS_16 + "SetHeaders.png");
		addImageFilePath(IMG_16_Aggregator, ICONS_16 + "Aggregator.png");
		addImageFilePath(IMG_16_Filter, ICONS_16 + "Filter.png");
		addImageFilePath(IMG_16_Persist, ICONS_16 + "persist.png");
		addImageFilePath(IMG_16_Encrypt, ICONS_16 + "encrypt.png");
		addImageFilePath(IMG_16_Decrypt, ICONS_16 + "decrypt.png");
		addImageFilePath(IMG_16_Signer, ICONS_16 + "signer.png");
		addImageFilePath(IMG_16_Converter, ICONS_16 + "converter.png");
		addImageFilePath(IMG_16_Verify, ICONS_16 + "verify.png");
		
		// These two icons are GIF files and the rest PNG; the extension is part of the path and
		// must match the stored file.
		addImageFilePath(IMG_16_TESTING, ICONS_16 + "Test_View.gif"); //$NON-NLS-1$
		addImageFilePath(IMG_16_DEPLOY, ICONS_16 + "Deploy.gif"); //$NON-NLS-1$
		addImageFilePath(IMG_16_START_MESSAGE_EVENT, ICONS_16 + "start_message.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_END_MESSAGE_EVENT, ICONS_16 + "end_message.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_START_TIMER_EVENT, ICONS_16 + "start_timer_event.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_ESCALATION_END_EVENT, ICONS_16 + "Escalation-Endevent.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_START_ERROR_EVENT, ICONS_16 + "start-error-event.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_END_ERROR_EVENT, ICONS_16 + "end-error-event.png"); //$NON-NLS-1$
		// The terminate key points to end_terminate.png, not to a file named after the key.
		addImageFilePath(IMG_16_TERMINATE_MESSAGE_EVENT, ICONS_16 + "end_terminate.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_DATABASE_STORAGE, ICONS_16 + "DatabaseStorage.png"); //$NON-NLS-1$
		addImageFilePath(IMG_16_XML_Signer, ICONS_16 + "XML_Signer.png");
		addImageFilePath(IMG_16_XML_Verifier, ICONS_16 + "XML_Verifier.png");
		addImageFilePath(IMG_16_LOG, ICONS_16 + "Log.png");
		
		addImageFilePath(IMG_16_CONTENT_ENRICHER, ICONS_16 + "ContentEnricher.png");
		// The generic message key maps to Message1.png, so renaming that file requires updating
		// this path.
		addImageFilePath(IMG_16_MESSAGE, ICONS_16 + "Message1.png");
		addImageFilePath(IMG_16_MESSAGE_ERROR, ICONS_16 + "Message_Error.png");
		addImageFilePath(IMG_16_MESSAGEDIGEST, ICONS_16 + "MessageDigest.png");
		addImageFilePath(IMG_16_MULTI_MESSAGE, ICONS_16 + "Multi_Message.png");
		addImageFilePath(IMG_16_SCRIPT, ICONS_16 + "Script.png");
		addImageFilePath(IMG_16_GATHER, ICONS_16 + "Gather.png");
		// The conditional catch key uses a sequence intermediate icon file whose name shares
		// nothing with the key.
		addImageFilePath(IMG_16_CONDITIONAL_CATCH_EVENT, ICONS_16 + "Sequence_Conditional_Intermediate.png");
		addImageFilePath(IMG_16_SCHEDULER, ICONS_16 + "scheduler.png");
		addImageFilePath(IMG_16_INFORMATION, ICONS_16 + "Information.png");
		// Called after this class's own registrations, so the superclass adds its images once
		// these 41 are in place.
		super.addAvailableImages();
	}
	
	

	
}

/*
 * Collects the string keys, labels and type ids used by the integration-flow editor, plus static
 * helpers built on them. Property metadata is parsed from a bundled XML resource, with a second
 * path tried if the first fails. Flow-step templates make a round trip: serializeElementProperties
 * builds a small XML string, createTemplate writes it as a .fst file under TEMPLATE_LOCATION, and
 * getTemplateFiles, checkTemplateType and deserializeElementProperties read such files back
 * through the same private tag names. Other helpers find workspace projects, match adapter
 * settings, rename model elements in a recorded transaction, look up attribute defaults, pick
 * numbered file names and test a runtime capability.
 */
package com.sap.ifl.ui.util;

import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.parser.KeyStructure;
import com.sap.ifl.ui.parser.PropertiesParser;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.cmd.ComponentMetadataHandler;
import com.sap.it.cmd.api.metadata.AttributeGroup;
import com.sap.it.cmd.api.metadata.AttributeMetadataReference;
import com.sap.it.cmd.api.metadata.ComponentMetadata;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.util.FileUtil;
import com.sap.it.ide.ui.core.util.StringUtil;
import com.sap.it.ide.ui.core.xml.xdom.XDOMException;
import com.sap.it.ide.ui.core.xml.xdom.XElement;
import com.sap.it.ide.ui.core.xml.xdom.io.XDOMInputter;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.product.profile.api.ProductProfileManager;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * All members are static, so nothing here needs an instance. TEMPLATE_LOCATION and
 * conditionExpressionTypesMap are filled in once, during class initialization.
 */
public class Util {
	
	public static final String HTTP = "HTTP";
	public static final String MAPPING_KEY="mappinguri";
	public static final String MAPPING_OUTPUT_FORMAT_KEY="mappingoutputformat";
	/**
	 * The extension constants carry their leading dot. They can be appended straight to a base
	 * name and tested with endsWith, as getUniqueFilenameWithMaxIndex does with its fileExtension
	 * argument.
	 */
	public static final String IFLW_EXTENSION = ".iflw"; //$NON-NLS-1$
	public static final String INTERFACE_KEY="interfacekey";
	public static final String  INTERFACE_PATH ="interfacepath";
	public static final String SERVICE_INTERFACE_NAME = "ServiceInterface.Name";
	public static final String Channel_Properties = "Channel_Properties";
	/**
	 * Holds the same folder as WSDL_RELATIVE_PATH, but without the trailing slash. It suits Path
	 * and getFolder calls such as createPackageIfReqd.
	 */
	public static final String INTERFACE_RESOURCE_FOLDER_PATH = "src/main/resources/wsdl"; //$NON-NLS-1$
	
    /**
     * This is the first location getIflowProperties(String) tries. The package-qualified path in
     * that method is only tried after this one throws.
     */
    public static final String resourcePath = "resources/IFlow_Properties.xml";

    public static final String SLASH = "/";
    
    public static final String SOAP ="SOAP";

	public static final String IDOC = "IDOC";

	public static final String IDOC_SOAP = "IDoc SOAP";

	public static final String WS_RM = "WS-RM";

	public static final String PLAIN_SOAP = "Plain SOAP";

	public static final String MAPPING = "CallActivity";

	public static final String START_EVENT = "StartEvent";

	public static final String END_EVENT = "EndEvent";

	public static final String RECEIVER_SPLIT = "ExclusiveGateway";

	public static final String DEFAULT_VALUE_FOR_CHANNEL = "Channel";

	public static final String STOP_ON_EXCEPTION="stopOnException";
	public static final String EXECUTE_IN_SEQUENCE="sequentialProcessing";
	
	public static final String SEQUENCE_FLOW="SeqeuenceFlow";

	public static final String GATEWAY ="Gateway";
	
	public static final String SPLITTER_TYPE_ELEMENT = "Splitter";

	public static final String ENCODER_TYPE_ELEMENT = "Encoder";

	public static final String DECODER_TYPE_ELEMENT = "Decoder";

	public static final String FILTER_TYPE_ELEMENT = "Filter";
	
	public static final String ENRICHER_TYPE_ELEMENT = "Enricher";
	
	public static final String ACTIVITY_TYPE = "activityType";
	
	public static final String SUB_ACTIVITY_TYPE = "subActivityType";
	public static final String MAPPING_TYPE_ELEMENT = "Mapping";

	public static final String IDOC_SPLITTER_VALUE = "IDoc";
	public static final String FSN_SPLITTER_VALUE = "FSN Splitter";
	public static final String CAMEL_SPLITTER = "Camel";
	public static final String ITERATING_SPLITTER_VALUE = "IteratingSplitter";
	public static final String  GENERAL_SPLITTER_VALUE = "GeneralSplitter";
	public static final String PKCS_7_CMS_SIGNATURE_CONTENT_SPLITTER_VALUE = "PKCS#7/CMS Signature-Content Splitter";
	public static final String EDI_SPLITTER_VALUE = "EDI Splitter";
	public static final String EDI_VALIDATE_MESSAGE = "validateMessage";
	public static final String EDI_SPLIT_TYPE = "EDISplitter";

	public static final String ENVELOP_AND_MESSAGE_KEY = "envelopAndMessage";
	public static final String ENVELOP_AND_MESSAGE_VALUE = "Envelop And Message";
	public static final String ENVELOP_KEY = "envelop";
	public static final String ENVELOP_VALUE = "Envelop";
	public static final String INTEGRATION_FLOW_KEY = "IntegrationProject";
	public static final String INTEGRATION_FLOW_VALUE = "Integration Flow";
	public static final String HEADER_KEY = "Header";
	public static final String HEADER_VALUE = "Header";
	public static final String INTERCHANGE_KEY = "interchange";
	public static final String INTERCHANGE_VALUE = "Interchange";
	public static final String MESSAGE_KEY = "message";
	public static final String MESSAGE_VALUE = "Message";
	public static final String PARALLEL_PROCESSONG = "parallelProcessing";
	public static final String EDIFACT_EDI_CREATE_ACK = "edifactCreateAck";
	public static final String EDIFACT_EDI_INTERCHANGE_NUMBER = "edifactInterchangeNumberFrom";
	public static final String EDIFACT_SOURCE_ENCODING = "edifactSourceEncoding";
	public static final String EDIFACT_VALIDATE = "edifactValidate";
	public static final String EDIFACT_VALIDATE_MESSAGE = "edifactValidateMessage";
	public static final String EDIFACT_TRANSACTION_MODE = "edifactTransactionMode";
	public static final String EDIFACT_EDI_SCHEMA_SOURCE = "edifactEdiSchemaSource";
	public static final String EDIFACT_USE_CUSTOM_SEPARATOR = "edifactUseCustomSeparator";
	public static final String EDIFACT_CONTRL_VERSION = "edifactContrlVersion";
	public static final String EDIFACT_UNA_REQUIRED_KEY = "edifactUnaRequired";
	public static final String EDIFACT_ESCAPE_CHARACTER = "edifactEscapeCharacter";
	public static final String EDIFACT_COMPOSITE_SEPARATOR = "edifactCompositeSeparator";
	public static final String EDIFACT_DATA_ELEMENT_SEPARATOR = "edifactDataElementSeparator";
	public static final String EDIFACT_SEGMENT_TERMINATOR = "edifactSegmentTerminator";
	public static final String EDIFACT_SEND_INVALID_MESSAGES = "edifactSendInvalidMessages";
	public static final String REQUIRED = "required";
	public static final String USE_FROM_EDI_MESSAGE = "useFromEDIMessage";
	public static final String DEFAULT_VERSION = "defaultVersion";

	public static final String X12_EDI_CREATE_ACK = "x12CreateAck";
	public static final String X12_EDI_INTERCHANGE_NUMBER = "x12InterchangeNumberFrom";
	public static final String X12_SOURCE_ENCODING = "x12SourceEncoding";
	public static final String X12_VALIDATE = "x12Validate";
	public static final String X12_VALIDATE_MESSAGE = "x12ValidateMessage";
	public static final String X12_TRANSACTION_MODE = "x12TransactionMode";
	public static final String X12_EDI_SCHEMA_SOURCE = "x12EdiSchemaSource";
	public static final String X12_USE_CUSTOM_SEPARATOR = "x12UseCustomSeparator";
	public static final String X12_CONTRL_VERSION = "x12ContrlVersion";
	public static final String X12_EXCLUDE_AK3AK4_KEY = "x12ExcludeAk3Ak4";
	public static final String X12_VALIDATE_MESSAGE_OPTIONS = "x12ValidateMessageOptions";
	public static final String X12_REPETITION_SEPARATOR = "x12RepetitionSeparator";
	public static final String X12_COMPOSITE_SEPARATOR = "x12CompositeSeparator";
	public static final String X12_DATA_ELEMENT_SEPARATOR = "x12DataElementSeparator";
	public static final String X12_SEGMENT_TERMINATOR = "x12SegmentTerminator";
	public static final String X12_SEND_INVALID_MESSAGES = "x12SendInvalidMessages";


	public static final String SPLIT_TYPE_KEY = "splitType";
	public static final String CODER_TYPE_KEY = "encoderType";

	/**
	 * A single-entry array. Code that offers these as choices gets exactly one encoder option, and
	 * decoderTypes likewise gives one decoder option.
	 */
	public static final String[] encoderTypes =  {"Base64 Encode"};

	public static final String[] decoderTypes =  {"Base64 Decode"};

	
	public static final String ENCODER_TYPE_FSN = "FSN Encode";
	public static final String ENCODER_TYPE_MIME_MULTIPART = "MIME Multipart Message Encode";
	public static final String DECODER_TYPE_MIME_MULTIPART = "MIME Multipart Message Decode";

	public static final String WRAPPER_TYPE_KEY = "wrapperType";
	public static final String TOKEN_VALUE_KEY = "tokenValue";
	public static final String TOKEN_WRAP_CONTENT_KEY = "wrapContent";
	public static final String TOKEN_FILTER_XPATH_TYPE ="xpathType";
	public static final String TOKEN_PROXY_KEY ="proxy";
	public static final String PERSIST_STEP = "stepid";
	public static final String EMPTY_STRING = "";

	public static final String ROUTING_RAISE_ALTERT ="raiseAlert";

	public static final String ROUTING_THROW_EXCEPTION ="throwException";
	public static final String MAPPING_NAME_KEY = "mappingname";
	public static final String SPACE = " ";
	
	public static final String ENCRYPT = "Encrypt";
	public static final String PGP_ENCRYPT = "PgpEncrypt";
	public static final String SIMPLE_SIGNMESSAGE = "SimpleSignMessage";
	public static final String SIGNMESSAGE = "SignMessage";
	public static final String XML_DIGITAL_SIGN = "XMLDigitalSignMessage";
	public static final String CONVERTMESSAGE = "CsvToXmlConverter";
	public static final String CONVERTER_ACTIVITY_NAME = "CSV to XML Converter";
	public static final String XML2CSVCONVERTMESSAGE = "XmlToCsvConverter";
	public static final String VERIFYSIGN = "VerifySign";
	public static final String XML_VERIFY_SIGN = "XMLDigitalVerifySign";
	public static final String SENDER_MESSAGE_FLOW = "SenderMessageFlow";
	public static final String RECEIVER_MESSAGE_FLOW = "ReceiverMessageFlow";
	public static final String TOKEN2_VALUE_KEY = "tokenValue2";

	/**
	 * The PK7_ constants are typed Object although they hold strings. They can be compared with
	 * equals, but passing one where a String is needed takes a cast.
	 */
	public static final Object PK7_WRAPCONTENT = "PK7_WrapContent";

	public static final Object PK7_PAYLOAD = "PK7_Payload";

	public static final Object PK7_64PAYLOAD = "PK7_Base64_Payload";

	public static final Object PK7_64SIG = "PK7_Base64_SIG";
	
	public static final String WSDL_EXTENSION = ".wsdl"; //$NON-NLS-1$
	/**
	 * The trailing slash lets a file name be appended directly, e.g. WSDL_RELATIVE_PATH + name +
	 * WSDL_EXTENSION.
	 */
	public static final String WSDL_RELATIVE_PATH = "src/main/resources/wsdl/"; //$NON-NLS-1$

	public static final String OPERATION_MAPPING_TYPE = "opmap";
	
	public static final  String PARAMETERIZATION_PREFIX ="{{";
	public static final  String PARAMETERIZATION_SUFFIX ="}}";

	/**
	 * createTemplate appends this to the template name to build the file name on disk.
	 */
	public static final String FLOWSTEP_TEMPLATE =".fst";

	/**
	 * These private tag names define the template XML format. serializeElementProperties writes
	 * them, and deserializeElementProperties and checkTemplateType read them. Changing one here
	 * makes .fst files written earlier unreadable by those readers.
	 */
	private static final String LEFT_CHEVRON = "<";
	private static final String LEFT_CHEVRON_END = "</";
	private static final String RIGHT_CHEVRON = ">";
    private static final String PROPERTY_TAG = "property";
    private static final String PROPERTIES_TAG = "properties";
    private static final String TYPE_TAG = "type";
    private static final String TEMPLATE_TAG = "template";
    private static final String VALUE_TAG = "value";
    private static final String KEY_TAG = "key";

    public static final String JSON2XML_CONVERTER_FEATURE_ID = "JsonToXmlConverter";
  
    public static final String XML2JSON_CONVERTER_FEATURE_ID="XmlToJsonConverter";
    public static final String XMLJSON_INPUT_ENCODING = "jsonInputEncoding";
    public static final String XMLJSON_OUTPUT_ENCODING = "jsonOutputEncoding";
    public static final String XMLJSON_USE_NAMESPACES = "useNamespaces";
    public static final String XMLJSON_NAMESPACE_SEPARATOR = "jsonNamespaceSeparator";
    public static final String XMLJSON_NAMESPACE_MAPPING = "jsonNamespaceMapping";
    public static final String XML2JSON_ENCODING_VALUE_FROMHEADER = "";
    public static final String XML2JSON_SEPARATOR_VALUE_COLON=":";

    public static final String ACTIVITY_NAME_KEY_EDI ="activityName";
    public static final String EDITOXML_CONVERTER_FEATURE_ID = "EDItoXMLConverter";
    public static final String EDI_SCHEMA_DEFINITION = "ediSchemaSource";
    public static final String SOURCE_ENCODING = "sourceEncoding";
    public static final String EDI_XML_CONVERTER = "edi_xml_converter";
    public static final String INTEGRATION_PROJECT = "IntegrationProject";
    public static final String EDIFACT_XML = "Edifact_Xml";
    public static final String EDIFACT_ENVELOPE_TRUNCATOR_KEY = "edifactEnvelopeTruncator";
    public static final String X12_ENVELOPE_TRUNCATOR_KEY = "x12EnvelopeTruncator";
    public static final String VERSION1_2 = "1.2";
    public static final String XMLTOEDI_CONVERTER_FEATURE_ID = "XMLtoEDIConverter";
    public static final String TARGET_ENCODING = "sourceEncoding";
    public static final String XML_EDI_CONVERTER = "xml_edi_converter";
    public static final String ISO = "ISO-8859-1";
    public static final String EDI_EXTRACTOR = "EDI Extractor";
    public static final String SIGNATURE_TARGET_HEADER = "signatureTargetHeader";
    public static final  String[] PRIVATE_KEY_ALIAS_SIMPLE_SIGNER_TYPES = new String[] { "Private Key Alias", "Alias dynamically retrieved from Header"};
    public static final String EDI_VALIDATOR = "edi_validator";
    public static final String EDI_VALIDATOR_FEATURE_ID = "EDIValidator";
    public static final String SOURCEENCODING = "sourceEncoding";
    public static final String PREVENTEXCEPTION = "preventException";
    public static final String EDI_CREATE_ACK = "createAck";
    public static final String EDI_INTERCHANGE_NUMBER="interchangeNumber";
    public static final String EDI_CONTROL_VERSION = "controlVersion";
    public static final String UNA_REQUIRED_KEY = "unaRequired";
    public static final String EDI_FUNCACK_VERSION1_0="1.0";
    public static final String EDI_FUNCACK_VERSION1_1="1.1";
    public static final String XML_VALIDATOR_FEATURE_ID ="XmlValidator";
    public static final String PRIVATEKEYALIAS ="privateKeyAlias";
    public static final String SIGNATURE_ALGO="signatureAlgorithm";
    public static final String DIGEST_ALGO="digestAlgorithm";
    public static final String SIGNATURE_TYPE="signatureType";
    public static final String PARENT_NODE_SPECIFICATION="parentNodeSpecification";
    public static final String PARENT_NODE_NAME="parentLocalName";
    public static final String PARENT_NODE_NAMESPACE="parentNamespace";
    public static final String XPATH_EXPRESSION="xpathExpression";
    public static final String SCHEMA_RESOURCE_URI="schemaResourceUri";
    public static final String  KEY_INFO_REFERENCE="addKeyInfoReference";
    public static final String CANONICALIZATION_METHOD="canonicalizationMethod";
    public static final String TRANSFORM_METHOD="transformMethod";
    public static final String REFERENCE_TYPE="contentReferenceType";
    public static final String NAMESPACE_PREFIX="prefixForXmlSignatureNamespace";
    public static final String OMIT_XML_DECLARATION="omitXmlDeclaration";
    public static final String DISALLOW_DOC_TYPE_DECLARATION="disallowDoctypeDecl";	
    public static final String OUTPUT_ENCODING="outputEncoding";
    public static final String SIGNATURE_ID="signatureId";
    public static final String KEY_X509CertificateChain="X509CertificateChain";
	public static final String KEY_X509Certificate="X509Certificate";
	public static final String KEY_X509IssuerSerial="X509IssuerSerial";
	public static final String KEY_KeyValue="KeyValue";
	public static final String KEY_NoKeyInfoContent="NoKeyInfoContent";
	public static final String KEY_X509CertificateChainAndX509Certificate="X509CertificateChainAndX509Certificate";
	public static final String KEY_X509CertificateChainAndIssuerSerial="X509CertificateChainAndIssuerSerial";
	public static final String KEY_X509CertificateChainAndKeyValue="X509CertificateChainAndKeyValue";
	public static final String KEY_X509CertificateAndIssuerSerial="X509CertificateAndIssuerSerial";
	public static final String KEY_X509CertificateAndKeyValue="X509CertificateAndKeyValue";
	public static final String KEY_IssuerSerialAndKeyValue="IssuerSerialAndKeyValue";
	public static final String KEY_X509CertificateChainAndX509CertificateAndIssuerSerial="X509CertificateChainAndX509CertificateAndIssuerSerial";
	public static final String KEY_X509CertificateChainAndX509CertificateAndKeyValue="X509CertificateChainAndX509CertificateAndKeyValue";
	public static final String KEY_X509CertificateChainAndIssuerSerialAndKeyValue="X509CertificateChainAndIssuerSerialAndKeyValue";
	public static final String KEY_X509CertificateAndIssuerSerialAndKeyValue="X509CertificateAndIssuerSerialAndKeyValue";
    public static final String KEY_X509CertificateChainAndX509CertificateAndIssuerSerialAndKeyValue="X509CertificateChainAndX509CertificateAndIssuerSerialAndKeyValue";
    public static final String PUBLICKEYALIAS="publicKeyAlias";
    public static final String VERIFY_SIGNATURE_TYPE ="verifySignatureType";
    public static final String XML_PATH ="schemaFieldPath";
    public static final String DEFAULT_NAMESAPCE_PREFIX = "ds";
    public static final String DEFAULT_BLOCK_SIZE = "2048";
    public static final String BLOCK_SIZE_KEY = "Block_Size";
    public static final String ACTIVITY_NAME_KEY = "Activity_Name";
    public static final String DEFAULT_ENCODING ="UTF-8";
    public static final String JOIN_FEATURE_ID ="Join";
    public static final String MULTICAST_FEATURE_ID = "Multicast";
	/**
	 * Holds the same key text as COMPONENT_VERSION but is typed Object. Either works as a map key;
	 * only COMPONENT_VERSION can be passed where a String is required.
	 */
	public static final Object SPLITTER_VERSION ="componentVersion";
	public static final Object STREAMING ="Streaming";
	public static final Object PARALLELPROCESSING ="ParallelProcessing";
	public static final Object STOPONEXEC ="StopOnExecution";
	public static final String SPLITTER_EXPR_VALUE_KEY ="splitExprValue";
	public static final String GROUPING_EXPR_VALUE_KEY ="grouping";
	public static final String TIMEOUT_EXPR_VALUE_KEY ="timeOut";
	public static final String TIMEOUT_DEFAULT_VALUE ="60";
	public static final String SPLITTER_EXPR_TYPE ="exprType";
	public static final String SPLITTER_EXPR_TOKEN ="Token";
	public static final String SPLITTER_EXPR_XPATH ="XPath";
	public static final String SPLITTER_EXPR_LINEBREAK ="Line Break";
	public static final String GENERAL_SPLITTER_DEFAULT_NAME ="General Splitter";
	public static final String IDOC_SPLITTER_DEFAULT_NAME ="IDoc Splitter";
	public static final String PKCS_SPLITTER_DEFAULT_NAME ="PKCS#7 Splitter";
	public static final String ITERATING_SPLITTER_DEFAULT_NAME ="Iterating Splitter";
	public static final String COMPONENT_VERSION = "componentVersion";
	public static final String ACTIVITY_NAME = "activityName";
	public static final String IFL = "ifl";
	public static final String TRANSACTIONAL_HANDLING = "transactionalHandling";
	public static final String TIMEOUT = "transactionTimeout";
	public static final String POOL_REQUIRED_JMS ="Required JMS";
	public static final String POOL_REQUIRED ="Required";
	public static final String NOT_REQUIRED ="Not Required";
	public static final String NOT_REQUIRED_VALUE ="notRequired";
	public static final String INTGERATION_PROCESS_COMPONENT_NAME = "IntegrationProcess";
	public static final String SUBPROCESS_COMPONENT_NAME = "LocalIntegrationProcess";
	public static final String FROM_CALLING_PROCESS = "From Calling Process";
	public static final String NAME = "name";
	public static final String CMD_VARIANT_URI="cmdVariantUri";
	public static final String BASIC_AUTHENTICATION="enableBasicAuthentication";
	public static final String CHANNEL_AUTHENTICATION="senderAuthType";
	public static final String VAR_ID ="Variables";
	public static final String DEFAULT_VERSION_VALUE = "1.0";
	public static final String SHOW_INFORMATION_LABEL = "Technical Information";
	public static final String retryIntervalDefaultValue ="60";
	/**
	 * Flags stored under these constants are the strings "1" and "0". Comparisons must use these
	 * constants, not "true" or "false" or Boolean values.
	 */
	public static final String TRUE ="1";

	public static final String FALSE ="0";

	public static final String AS2 = "AS2";
    /**
     * A public static map that any caller can change. The static block below loads its two pairs
     * when the class initializes, and every user of Util sees the same instance and any later
     * additions.
     */
    public static final BidiMap<String, String> conditionExpressionTypesMap = new BidiMap<String, String>(); 
	static {
	       conditionExpressionTypesMap.put("Non XML","Non-XML"); //$NON-NLS-1$ //$NON-NLS-2$
	       conditionExpressionTypesMap.put("XML","XML");             //$NON-NLS-1$ //$NON-NLS-2$
		}
	
	/**
	 * Four display names, in the order inclusive, inclusive with comments, exclusive, exclusive
	 * with comments. CANONICAL_METHOD_NAMES lists the formal names in the same order, so one index
	 * selects the same method in both arrays.
	 */
	public static final String[] CANONICAL_METHODS = new String[] {
			"Inclusive XML Canonicalization",
			"Inclusive XML Canonicalization with Comments",
			"Exclusive XML Canonicalization",
			"Exclusive XML Canonicalization with Comments" };
	public static final String[] CANONICAL_METHOD_NAMES= new String[] {
		"Canonical XML Version 1.0",
		"Canonical XML with Comments Version 1.0",
		"Exclusive XML Canonicalization Version 1.0",
		"Exclusive XML Canonicalization with Comments Version 1.0" };
	
	public static final String[] SIGNATURE_ALGO_TYPES =new String[] {"SHA1/DSA","SHA1/RSA","SHA256/RSA","SHA384/RSA","SHA512/RSA"};
	
	public static final String[] PKCS7_SIGNATURE_ALGO_TYPES =new String[] {"SHA512/RSA","SHA384/RSA","SHA256/RSA","SHA224/RSA","SHA/RSA","RIPEMD128/RSA","RIPEMD160/RSA","RIPEMD256/RSA","MD5/RSA","MD2/RSA","RIPEMD160andMGF1/RSA-ISO9796-2-2-3","SHAandMGF1/RSA-ISO9796-2-2-3","SHA256withDSA","SHA224withDSA","SHA/DSA"};
	public static final String[] DIGEST_ALGO_TYPES = new String[] {"","SHA1","SHA256","SHA384","SHA512"};
			

	public static final String[] SIGNATURE_TYPES = new String[] {"Enveloping XML signature",
			"Enveloped XML signature",
			"Detached XML signatures" };
	public static final String[] VERIFY_SIGNATURE_TYPES = new String[]{
		"Enveloping or Enveloped XML Signature",
		"Detached XML Signatures" };
	/**
	 * Unlike the neighbouring arrays, these entries come from Messages fields read at class
	 * initialization, not from literals.
	 */
	public static final String[] PARENT_NODE_SPECIFICATIONS = new String[]{
		Messages.AdvancePropertySectionXMLSignGeneral_100,
		Messages.AdvancePropertySectionXMLSignGeneral_101};
	/**
	 * Computed once, when Util is first loaded, from the file-system location of the workspace
	 * root plus a ".template" folder. Loading the class therefore requires an open Eclipse
	 * workspace, and any failure here surfaces as a class-initialization error on the first use of
	 * any Util member.
	 */
	public static final String TEMPLATE_LOCATION = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().getAbsolutePath()+File.separator+".template";
	
	public static final String ContentModifier_11_Version="1.1";
	public static final String ContentModifier_12_Version="1.2";
	public static final String Base_Version="1.0";
	
	
	/**
	 * Parses the properties resource for the given key set. Any Throwable from the first attempt
	 * is logged and the parse is retried with the package-qualified resource path. If that also
	 * throws, the second error is logged and an empty map is returned. The method therefore never
	 * passes an exception to its caller; Errors are caught as well.
	 */
	public static HashMap<String, List<KeyStructure>> getIflowProperties(String keySetToFind) {
		
		PropertiesParser iflowPropertiesParser = new PropertiesParser(resourcePath, keySetToFind);
		try {
			return iflowPropertiesParser.runParser();
		} catch (Throwable e) {
			PluginActivator.getDefault().logStatus(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage()));
			iflowPropertiesParser = new PropertiesParser("com/sap/ifl/ui/util/IFlow_Properties.xml", keySetToFind);
			try {
				return iflowPropertiesParser.runParser();
			} catch (Throwable e1) {
				  PluginActivator.getDefault().logStatus(new Status(Status.ERROR, "com.sap.ifl.ui", e1.getMessage()));
					return new HashMap<String, List<KeyStructure>>();
			}
		}
	
	}

	/**
	 * Parses caller-supplied metadata XML for the given key set. Unlike the path-based overload
	 * there is no second attempt: any Throwable is logged and an empty map is returned.
	 */
	public static HashMap<String, List<KeyStructure>> getIflowProperties(InputStream metadataXml, String keySetToFind) {
		
		PropertiesParser iflowPropertiesParser = new PropertiesParser(metadataXml, keySetToFind);
		try {
			return iflowPropertiesParser.runParser();
		} catch (Throwable e) {
			PluginActivator.getDefault().logStatus(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage()));
			return new HashMap<String, List<KeyStructure>>();
		}
		
	}
	
	
	public static IProject getWorkspaceProjectFromEObject(EObject eobject){
		// cant use the eResource to get the URI, since this is cached
		// and may have been renamed
		// use the contents tree of the process resource
		URI uri = EcoreUtil.getURI(eobject);
		// EcoreUtil.getURI yields the resource URI plus a fragment that points at the object.
		// Dropping the fragment leaves only the resource URI.
		uri = uri.trimFragment(); 
	    if (uri.isPlatform()) {
	      // For example, "platform:/resource/Proj/src/a.iflw" becomes "/Proj/src/a.iflw", a
	      // workspace-relative path that findMember accepts. The true argument decodes escaped
	      // characters such as %20.
	      uri = URI.createURI(uri.toPlatformString(true));
	    }


	    // Since the URI is based on the old name of the file its best
	    // to have a fallback scheme
		
	    IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
	    IProject project = null;
	    
	    // findMember returns null when nothing exists at that path, e.g. when the file has been
	    // renamed since the URI was cached.
	    final IResource resource = workspaceRoot.findMember(uri.toString());
	    if (resource != null) {
	      project = resource.getProject();
	    }
	    
	    // finally
	    if (null == project && uri.segmentCount() > 0) {
	      // use the first URI segment as project name
	      final String projectName = uri.segment(0);
	      // For "/Proj/src/a.iflw" the first segment is "Proj". The project is found even if the
	      // file itself no longer exists under that name. If neither lookup succeeds, null is
	      // returned.
	      IResource projectResource = workspaceRoot.findMember(projectName);
	      if (projectResource != null){
	        project = projectResource.getProject();
	      }
	    }
		
	    return project;
	}

	
	public static boolean isIDOCSoapAdapterType(
			List<PropertyType> properties) {
		// Each of these three wrappers fixes a component type, transport protocol and message
		// protocol triple for isAdapterType. This one uses IDOC, HTTP and "IDoc SOAP".
		return isAdapterType(properties, Util.IDOC, Util.HTTP, IDOC_SOAP);
	}
	
	public static boolean isSoapHttpWSRMAdapterType(
			List<PropertyType> properties) {
		return isAdapterType(properties, Util.SOAP, HTTP, WS_RM);
	}
	
	public static boolean isSoapHttpSoapAdapterType(
			List<PropertyType> properties) {
		return isAdapterType(properties, Util.SOAP, HTTP, PLAIN_SOAP);
	}

	/**
	 * Returns true only when all three stored values are Strings and each equals its argument
	 * exactly, with case counted. A null list, a missing property or a non-String value gives
	 * false. For example, ComponentType "SOAP", TransportProtocol "HTTP", MessageProtocol "Plain
	 * SOAP" satisfies isSoapHttpSoapAdapterType but not isSoapHttpWSRMAdapterType.
	 */
	public static boolean isAdapterType(
			List<PropertyType> properties,String componentType, String transportProtocol,String messageProtocol) {
		if(properties != null){
			Object msgComponentType = IflPropertyHelper.getPropertyTypeValue(properties,"ComponentType");
			Object msgTransportProtocol = IflPropertyHelper.getPropertyTypeValue(properties,"TransportProtocol");
			Object msgMessageProtocol = IflPropertyHelper.getPropertyTypeValue(properties,"MessageProtocol");
			if(msgComponentType != null && msgComponentType instanceof String
					&& ((String) msgComponentType).equals(componentType)
					
					&& msgTransportProtocol != null && msgTransportProtocol instanceof String
					&& ((String) msgTransportProtocol).equals(transportProtocol)
					
					&& msgMessageProtocol!=null && msgMessageProtocol instanceof String
					&& ((String) msgMessageProtocol).equals(messageProtocol) 
					){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Resolves the project only when the diagram is hosted by an IntegrationFlowEditorPage; any
	 * other container gives null. The project is taken from the page's file-backed editor input.
	 */
	public static IProject getProjectFromFeatureProvider(IFeatureProvider fp) {
		
		IDiagramContainer editor = fp.getDiagramTypeProvider()
				.getDiagramBehavior().getDiagramContainer();

		IProject project = null;
		if (editor instanceof IntegrationFlowEditorPage) {
			IEditorInput input = ((IntegrationFlowEditorPage) editor).getEditorInput();
			if (input instanceof FileEditorInput) {
				project = ((FileEditorInput) input).getFile().getProject();
			}else{
				// Falls back to the active editor of the active workbench window, which need not
				// be the page examined above. It needs an active window, page and editor, and the
				// workbench reports those only on the UI thread.
				IEditorInput iEditorInput = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput();
				if (iEditorInput instanceof FileEditorInput) {
					 project = ((FileEditorInput)iEditorInput).getFile().getProject();
				}
			}
		}
		return project;
	}
	

	
	/**
	 * Builds the template string that createTemplate stores. For type "Splitter" and
	 * {splitType=IDoc} the result is
	 * <template><type>Splitter</type><properties><property><key>splitType</key><value>IDoc</value></property></properties></template>.
	 * Only values go through StringUtil.escapeSplChars, so the type and keys must already be valid
	 * XML text. Keys and values must be Strings, or the casts throw ClassCastException. Properties
	 * appear in the map's iteration order.
	 */
	public static String serializeElementProperties(String type, Map<Object,Object> elementProperties) {
		StringBuffer buffer = new StringBuffer();
		
		// A blank type or an empty map produces an empty string instead of a template with no type
		// or no properties.
		if (type == null || "".equals(type.trim())) {
			return buffer.toString();
		}

		if (elementProperties == null || elementProperties.isEmpty()) {
			return buffer.toString();
		}
	
		Iterator<Object> it = elementProperties.keySet().iterator();

		buffer.append(LEFT_CHEVRON).append(TEMPLATE_TAG).append(RIGHT_CHEVRON);
		
		buffer.append(LEFT_CHEVRON).append(TYPE_TAG).append(RIGHT_CHEVRON);
		
		buffer.append(type);
		
		buffer.append(LEFT_CHEVRON_END).append(TYPE_TAG).append(RIGHT_CHEVRON);
		
		buffer.append(LEFT_CHEVRON).append(PROPERTIES_TAG).append(RIGHT_CHEVRON);
		
		while(it.hasNext()){
			
			buffer.append(LEFT_CHEVRON).append(PROPERTY_TAG).append(RIGHT_CHEVRON);
			
			String key = (String)it.next();
			
			buffer.append(LEFT_CHEVRON).append(KEY_TAG).append(RIGHT_CHEVRON);
			buffer.append(key);
			buffer.append(LEFT_CHEVRON_END).append(KEY_TAG).append(RIGHT_CHEVRON);
			
			
			buffer.append(LEFT_CHEVRON).append(VALUE_TAG).append(RIGHT_CHEVRON);
			buffer.append(StringUtil.escapeSplChars((String)elementProperties.get(key)));
			buffer.append(LEFT_CHEVRON_END).append(VALUE_TAG).append(RIGHT_CHEVRON);
			
			buffer.append(LEFT_CHEVRON_END).append(PROPERTY_TAG).append(RIGHT_CHEVRON);
		}
		
		buffer.append(LEFT_CHEVRON_END).append(PROPERTIES_TAG).append(RIGHT_CHEVRON);
		buffer.append(LEFT_CHEVRON_END).append(TEMPLATE_TAG).append(RIGHT_CHEVRON);
		return buffer.toString();
	}
	
	
	/**
	 * Reads back the format written by serializeElementProperties. It starts from the root's
	 * <properties> child and collects each <property>'s key and value texts. The <type> element is
	 * not read here. A null stream gives an empty map, and parse errors propagate as
	 * XDOMException.
	 */
	public static Map<String, String> deserializeElementProperties(InputStream inputStream) throws XDOMException{

        Map<String, String> elementProperties = new HashMap<String, String>();
	    
        if(inputStream == null){
            return elementProperties;
        }
        
        XDOMInputter inputter = new XDOMInputter();
        XElement root = inputter.read(inputStream).getRoot();
        XElement properties = root.getSubElement(PROPERTIES_TAG);        
        XElement[] propertyElementList = properties.getSubElements(PROPERTY_TAG);
        
        for(XElement property : propertyElementList){
            
            XElement key = property.getSubElement(KEY_TAG);
            // A property lacking either a <key> or a <value> element is skipped instead of failing
            // the whole read.
            if (key == null) {
            	continue;
            }

            String propertyKey = key.getText();
            XElement value = property.getSubElement(VALUE_TAG);
            if(value == null){
                continue;
            }
            String propertyValue = value.getText();
            
            // If a key appears twice, the later property overwrites the earlier one in the map.
            elementProperties.put(propertyKey, propertyValue);            
        }
        
        return elementProperties;
	}
	
	
	/**
	 * Returns every file, in the direct children of the given directories, whose root <type>
	 * element matches the type. The filter does not look at file extensions, so any parseable XML
	 * file with a matching <type> is included, not only .fst files. Entries that are not
	 * directories are ignored. The order follows folderList, then listFiles within each folder.
	 */
	public static List<File> getTemplateFiles(List<File> folderList, final String type) {
		
		List<File> templateFileList = new ArrayList<File>();
		
		if (folderList == null || type == null || "".equals(type.trim())) {
			return templateFileList;
		}
		
		if (folderList.isEmpty()) {
			return templateFileList;
		}
		
		for (File folder :folderList ) {
			if (folder.isDirectory()) {
				File[] files = folder.listFiles(new FileFilter() {
		        @Override
					public boolean accept(File file) {
						// Each candidate file is parsed in full, so the cost grows with the number
						// and size of files in the folders.
						return checkTemplateType(file, type);
					}});

				for (File file : files) {
					templateFileList.add(file);
				}
			}
		}
		
		return templateFileList;
	}
	
	/**
	 * A file that cannot be parsed counts as a non-match; only XDOMException is caught here.
	 * Matching is exact and case-sensitive against the text of the root's direct <type> child.
	 */
	private static boolean checkTemplateType(File template, String type){
		
	  	XDOMInputter inputter = new XDOMInputter();
	  	XElement root;
		try {
			root = inputter.read(template).getRoot();
		} catch (XDOMException e) {
			return false;
		}

        XElement typeElement = root.getSubElement(TYPE_TAG);
        if (typeElement != null) {
        	String templateType = typeElement.getText();
        	if (templateType != null && templateType.equals(type)) {
        		return true;
        	}
        }
        
        return false;
	}
	
	/*
	 * Returns the sender or receiver message flow type for a message flow,
	 * otherwise an empty string.
	 */
	public static String getMessageFlowType(EObject obj) {
		String type = "";
		// Every MessageFlow that IFlowUtil does not report as a sender channel is classed as a
		// receiver, so a message flow never gets a third outcome.
		if (obj instanceof MessageFlow) {
			if (IFlowUtil.isSenderChannel((MessageFlow) obj)) {
				type = SENDER_MESSAGE_FLOW;
			} else {
				type = RECEIVER_MESSAGE_FLOW;
			}
		}
		return type;
	}
	
	/**
	 * Writes the serialized properties to TEMPLATE_LOCATION/<templateName>.fst, creating the
	 * folder tree first if needed. For templateName "MySplit" the file is .template/MySplit.fst
	 * under the workspace root. templateName goes into the path unchanged, so it should be a plain
	 * file name.
	 */
	public static boolean createTemplate(String templateName, String serializedElementProperties){
        
		File templateFolder = new File(TEMPLATE_LOCATION);
        if (!templateFolder.exists()) {
        	templateFolder.mkdirs();
        }

        File template = new File(templateFolder.getAbsolutePath() + File.separator + templateName + FLOWSTEP_TEMPLATE);
        if (template.exists()) {
            // If the file exists and the user declines, false is returned and the old file is left
            // untouched. Accepting lets the write below overwrite it. The dialog and the workbench
            // shell require the UI thread.
            if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
               "Save as template",
               "Template by this name already exists. \nDo you want to replace it?")) {
                return false;
            } 
        }
        FileUtil.writeStringToFile(template.getAbsolutePath(), serializedElementProperties);
        return true;
    }

	 /**
	  * Returns the persisted activityType of the selected element, and only when exactly one
	  * pictogram element is selected. An empty or multiple selection, or a null element, gives
	  * null.
	  */
	 public static String getElementType(ICustomContext context) {
		 
	        PictogramElement[] peElements = context.getPictogramElements();
	        if (peElements != null && peElements.length == 1) {
	            PictogramElement pe = peElements[0];
	            if (pe != null) {
	                BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement (pe);
	                Map<Object,Object> elementProperties = IflPropertyHelper.fetchPersistedValuesForSelectedObject(baseElement);
	                return (String)elementProperties.get(ACTIVITY_TYPE);
	            }
	        }
	        return null;
	    }
	
	public static void showError(final String dialogTitle, final String message, final Throwable e) {
		// syncExec runs the dialog on the UI thread, so this can be called from any thread. The
		// calling thread blocks until the user closes the dialog.
		Display.getDefault().syncExec(new Runnable() {
	        @Override
	        public void run() {
        		Shell shell = Display.getDefault().getActiveShell();
        		// With an exception, its localized text is appended after ". ", e.g. "Save failed"
        		// plus "Disk full" shows "Save failed. Disk full".
        		String errorMessage = ( e == null ) ? message : (message + ". "
						+ e.getLocalizedMessage());
        		MessageDialog.openError( shell, dialogTitle, errorMessage); 			
	        }    
		});			
    }
	
	
	public static void createPackageIfReqd(IProject project, String resourceFolderPath) throws CoreException{		
		// resourceFolderPath is resolved relative to the project, e.g.
		// INTERFACE_RESOURCE_FOLDER_PATH. No progress is reported, and a CoreException from folder
		// creation propagates to the caller.
		Path path = new Path(resourceFolderPath);
		ProjectUtil.createFolderIfReqd(project.getFolder(path), new NullProgressMonitor());			
	}
	
		
	/**
	 * Builds a name of the form prefix + index + extension from the files already in the folder.
	 * Only names made of the prefix followed by digits count. The index is the highest such number
	 * plus one, whatever order members() returns. If files with the
	 * extension exist but none matches, the index is 1. If no file has the extension, the plain
	 * prefix + extension is returned. Example: with prefix "Mapping", extension ".mmap" and a
	 * folder holding Mapping3.mmap, the result is Mapping4.mmap.
	 */
	public static String getUniqueFilenameWithMaxIndex(IProject iProject, String resourceFolderPath, String prefix, String fileExtension) throws CoreException{
		Path path = new Path(resourceFolderPath);
		// matches() tests the whole name, so "Mapping12" is matched but "Mapping12a" is not. At most
		// nine digits count, so the index always fits an int. The prefix is read as a regular
		// expression both here and in split below.
		String matchedString = prefix +"[0-9]{1,9}";
		// members() throws CoreException when the folder does not exist. A caller can create the
		// folder first with createPackageIfReqd.
		IResource members[] = iProject.getFolder(path).members();
		String maxFileName = prefix+fileExtension;
		int maxIndex = 1;
		for(IResource member : members){
		String fileName = member.getName();
		// Only files are considered, and their names must contain a dot and end with the
		// extension, compared case-sensitively. Folders and other extensions do not affect the
		// result.
		if(member instanceof IFile && fileName != null && fileName.lastIndexOf(".") != -1 && fileName.endsWith(fileExtension))
		{
			// Cuts at the last dot, so "Mapping3.mmap" leaves "Mapping3" to be matched against the
			// prefix-plus-digits pattern.
			String maxIndexFileNamePrefix = fileName.substring(0, fileName.lastIndexOf("."));
			if(maxIndexFileNamePrefix.matches(matchedString))
			{				
				// For "Mapping3" the split gives ["", "3"], so element 1 holds the digits.
				String[] maxIndexString = maxIndexFileNamePrefix.split(prefix);
				// maxIndex starts at 1 and never falls below it. Mapping0.mmap alone gives max(1,
				// 0+1) = 1 and the result Mapping1.mmap, while Mapping3.mmap and Mapping7.mmap
				// give 8 whatever their order.
				maxIndex = Math.max(maxIndex, Integer.parseInt(maxIndexString[1]) + 1);
			}
			// This runs for every file with the extension, matching or not. A later non-matching
			// file keeps the highest index found so far.
			maxFileName = prefix+maxIndex+fileExtension;
		}
		}
		return maxFileName;
	}

	public static void updateName(final BaseElement selectedObject, final String name) {
		
		// The element must belong to a resource that has a TransactionalEditingDomain, because the
		// change below is made through that domain.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
        // Running the change as a RecordingCommand on the domain's command stack makes it happen
        // inside a write transaction and records it for undo. A transactional domain rejects a
        // direct setName call outside a transaction.
        domain.getCommandStack().execute(new RecordingCommand(domain) {
            protected void doExecute() {
            	
            	// Only these four BPMN types are renamed. For any other BaseElement the command
            	// still executes but changes nothing.
            	if (selectedObject instanceof FlowElement) {
            		((FlowElement) selectedObject).setName(name);
            	} else if (selectedObject instanceof Participant) {
            		((Participant) selectedObject).setName(name);
            	} else if (selectedObject instanceof MessageFlow) {
            		((MessageFlow) selectedObject).setName(name);
            	} else if (selectedObject instanceof Collaboration) {
            		((Collaboration) selectedObject).setName(name);
            	}
            }
        });
	}
	
	/**
	 * Looks up a component's metadata by id and returns the default value of the first attribute
	 * reference whose key matches. The search covers only groups nested one level inside each
	 * top-level group; references held directly by a top-level group are not examined. Null is
	 * returned when either argument is null, the component is unknown or no key matches. A new
	 * ComponentMetadataHandler is created on each call.
	 */
	public static String getDefaultValueForAttribute( String attributeKey , String componentId ) {
		if (componentId != null && attributeKey != null) {
			ComponentMetadataHandler handler= new ComponentMetadataHandler();			
			ComponentMetadata processCMD = handler.getComponentManager().getComponent (componentId);
			if (processCMD != null) {
				List<AttributeGroup> attributeGroupList = processCMD.getAttributeGroupsList ();
				for (AttributeGroup tab : attributeGroupList ) {
					for (AttributeGroup attributeGroup : tab.getAttributeGroups()) {
						List<AttributeMetadataReference> attributeMetadataRefs = attributeGroup.getAttributeMetadataReferences();
						for (AttributeMetadataReference attrRef : attributeMetadataRefs ) {
							if ( attributeKey.equals( attrRef.getKey() ) ) {
								return attrRef.getAttributeMetadata().getDefaultValue();
							}
						}
					}
					
				}
			}
		}
		return null;
		
	}

    /*
     * Check if JMS messaging is supported with active runtime.
     */
	public static boolean isJMSCapabilitySupported(IProject project) {
		// A null project gives false without querying the profile manager. Otherwise the active
		// runtime profile is resolved from the project's file-system location, and the manager is
		// asked whether that profile supports the fixed capability id.
		ProductProfileManager profileManager = RuntimeNodeProfileFactory.getProductProfileManager();
		String profileID = null;
		if (project != null) {
			profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck (project.getLocation().toString());
			return profileManager.isCapabilitySupported(profileID, "com.sap.it.capability.technical:cp.jms.messaging.service:1.0.0");
		}
		return false;
	}
}

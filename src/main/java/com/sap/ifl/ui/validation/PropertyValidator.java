/*
 * Checks the text typed into property-tab Text widgets and reports the outcome through
 * ControlDecorationHelper. The public entry points read and trim the widget text, then run private
 * checks chosen by the label string stored as the widget's data. The checks are a shared format
 * check, then an inbound or outbound endpoint check, then a namespace match against the enclosing
 * collaboration. Each check appends to one shared StringBuffer only when it fails, and later
 * checks run only after earlier ones pass, so the buffer holds at most one failure text when the
 * decoration is updated.
 */
package com.sap.ifl.ui.validation;

import com.sap.ifl.ui.utils.ControlDecorationHelper;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import java.text.MessageFormat;

import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Validation class for iFlowModeler Property Tab
 */
public class PropertyValidator {

	/**
	 * Only accepted value for a Maxlength field. validate compares the trimmed input to it
	 * exactly, so " 1 " passes after trimming but "01" fails.
	 */
	private static final String MAXLENGTH_VALUE = "1";

	/**
	 * Runs only the shared format check. The control must be a Text, since the cast happens before
	 * validate's null and type checks.
	 */
	public static void validateText(Control control) {
		
		String input = ((Text) control).getText().trim();
		
		StringBuffer message = new StringBuffer();
		
		boolean isValid = validate(control, input, message );
		
		ControlDecorationHelper.updateControlDecoration(control, message
				.toString(), isValid);
	}

	/**
	 * Chains validate, validateInbound and matchNamespace, each running only if all before it
	 * passed, so the decoration shows the first failure's text. Example: an address field holding
	 * "orders" passes validate but fails the "(/\\w+)+" pattern, and matchNamespace is never
	 * called.
	 */
	public static void validateInboundConfiguration(MessageFlow messageFlow, Control control) {
		
		String input = ((Text) control).getText().trim();
		
		StringBuffer message = new StringBuffer();
		
		boolean isValidInBound	=	false;
		boolean isValidNameSpace	=	false;
		
		boolean isValid = validate(control, input, message );
		
		if(isValid){
			isValidInBound = validateInbound(control, input, message );
		}
		
		if(isValid && isValidInBound){
			isValidNameSpace	=	matchNamespace(messageFlow, control, input, message );
		}
		
		// Folds the three results into one flag. Skipped stages keep their initial false, which is
		// harmless because a stage is skipped only after an earlier one failed.
		if(isValid && isValidInBound && isValidNameSpace){
			isValid = true;
		}else{
			isValid = false;
		}
		
		ControlDecorationHelper.updateControlDecoration(control, message
				.toString(), isValid);
		
		
	}
	
	/**
	 * Same chain as the inbound variant but with validateOutbound, so endpoints must be absolute
	 * http or https URLs rather than relative paths.
	 */
	public static void validateOutboundConfiguration(MessageFlow messageFlow, Control control) {
		
		String input = ((Text) control).getText().trim();
		
		StringBuffer message = new StringBuffer();
		
		boolean isValidOutBound	=	false;
		boolean isValidNameSpace	=	false;
		
		boolean isValid = validate(control, input, message );
		
		if(isValid){
			isValidOutBound = validateOutbound(control, input, message );
		}
		
		if(isValid && isValidOutBound){
			isValidNameSpace	=	matchNamespace(messageFlow, control, input, message );
		}
		
		if(isValid && isValidOutBound && isValidNameSpace){
			isValid = true;
		}else{
			isValid = false;
		}
		
		ControlDecorationHelper.updateControlDecoration(control, message
				.toString(), isValid);
		
		
	}
	
	/**
	 * Updates the decoration twice: first with the empty-field message, then, for non-empty text,
	 * with the whitespace message. Unlike validateText it uses the raw, untrimmed text, so "
	 * name" counts as non-empty but is flagged for its leading space.
	 */
	public static void validateForEmpty(Control control) {
		boolean isEmpty = checkEmpty(((Text) control).getText());
		ControlDecorationHelper.updateControlDecoration(control, Messages.PropertyValidator_1 , !isEmpty);
		boolean containsWhiteSpace = containsLeadingTrailingWhiteSpace(((Text) control).getText());
		if(!isEmpty) {
			ControlDecorationHelper.updateControlDecoration(control, Messages.PropertyValidator_2 , !containsWhiteSpace);
		}
	}
	
	/**
	 * Same sequence as validateForEmpty, except that a space anywhere in the text fails the second
	 * check, e.g. "my endpoint".
	 */
	public static void validateEndpoint(Control control) {
		boolean isEmpty = checkEmpty(((Text) control).getText());
		ControlDecorationHelper.updateControlDecoration(control, Messages.PropertyValidator_1 , !isEmpty);
		boolean containsWhiteSpace = containsWhiteSpace(((Text) control).getText());
		if(!isEmpty) {
			ControlDecorationHelper.updateControlDecoration(control, Messages.PropertyValidator_2 , !containsWhiteSpace);
		}
	}
	
	/**
	 * Looks only for the space character, so tabs or other whitespace are not detected.
	 */
	private static boolean containsWhiteSpace(String text) {
		if(text.contains(" ")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only a space at the very start or end counts; a trailing tab passes.
	 */
	private static boolean containsLeadingTrailingWhiteSpace(String text) {
		if(text.startsWith(" ") || text.endsWith(" ")) {
			return true;
		}
		return false;
	}

	/**
	 * Shared format check keyed on the label text kept in the control's data. A null control
	 * returns false, and a control that is not a Text passes with no message. Required but empty
	 * input appends PropertyValidator_0 and returns at once; otherwise a failed format rule
	 * appends PropertyValidator_3 formatted with the label.
	 */
	private static boolean validate(Control control, String input,  StringBuffer message ) {
		if(control == null) {
			return false;
		}
		
		boolean isValid = true;
		String labelText = "";
		if(control instanceof Text) {

			labelText = control.getData().toString();

			if (checkEmpty(labelText, input)) {
				message.append(Messages.PropertyValidator_0);
				return false;
			}

			// Label matching ignores case, so "ServiceName" and "serviceName" take the same
			// branch. Labels other than these three get only the emptiness check.
			if (labelText.equalsIgnoreCase("wsdlPortName")  || labelText.equalsIgnoreCase("serviceName")) {
				isValid = isServicePortName(input);
			} else if  (labelText.equalsIgnoreCase("Maxlength")) {
				isValid = input.equals(MAXLENGTH_VALUE);
			}
		}
		if (!isValid) {
			message.append(MessageFormat.format(Messages.PropertyValidator_3,
					labelText));
		}
		return isValid;
		
	}
	
	/**
	 * Only wsdlPortName and serviceName labels are checked; any other label returns true with no
	 * message. The namespaceMapping attribute is read from the collaboration that owns the message
	 * flow, and when it is absent the field passes.
	 */
	private static boolean matchNamespace(MessageFlow messageFlow, Control control, String input,  StringBuffer message ) {
		if(control == null) {
			return false;
		}
		boolean isValid = true;
		String labelText = control.getData().toString();
		if (labelText.equalsIgnoreCase("wsdlPortName")  || labelText.equalsIgnoreCase("serviceName")) {		

			Object collaborationNSMapping	=	IflPropertyHelper.getPropertyTypeValue(IflPropertyHelper.getBaseElementExtensionAttributes(IflPropertyHelper.getCollaborationFromMessageFlow(messageFlow)), "namespaceMapping");
			
			
			if(control instanceof Text) {

				if(labelText.equalsIgnoreCase("wsdlPortName"))	{

					if(collaborationNSMapping!=null){

						// The value compared is the one stored on the message flow under the
						// label's name, read through IflPropertyHelper, not the input argument.
						isValid = IflPropertyHelper.isExistCollaborationtNSInMessageFlowWSDLPort(collaborationNSMapping, IflPropertyHelper.getPropertyTypeValue(IflPropertyHelper.getBaseElementExtensionAttributes(messageFlow), labelText));
					
					}

				}else if(labelText.equalsIgnoreCase("serviceName"))	{

					if(collaborationNSMapping!=null){

						isValid = IflPropertyHelper.isExistCollaborationtNSInMessageFlowWSDLService(collaborationNSMapping, IflPropertyHelper.getPropertyTypeValue(IflPropertyHelper.getBaseElementExtensionAttributes(messageFlow), labelText));

					}


				}
				if (!isValid) {

					message.append(MessageFormat.format(Messages.PropertyValidator_4,
							labelText));
				}
			}	
		}
		return isValid;
		
	}
	
	private static boolean validateOutbound(Control control, String input, StringBuffer message) {

		if(control == null) {
			return false;
		}

		boolean isValid = true;

		String labelText = control.getData().toString();

		if(control instanceof Text) {

			if (labelText.equalsIgnoreCase("wsdlURL")) {

				isValid = input.startsWith("https://");		

			} 

			else if (labelText.equalsIgnoreCase("address")) {

				isValid = (input.startsWith("https://") || input.startsWith("http://"));

			} 

			if (!isValid) {

				message.append(MessageFormat.format(
						Messages.PropertyValidator_3,
						labelText));

			}
		}

		return isValid;

	}

	/**
	 * Inbound endpoints are checked as relative paths. Labels other than wsdlURL and address pass.
	 */
	private static boolean validateInbound(Control control, String input, StringBuffer message) {

		if(control == null) {
			return false;
		}

		boolean isValid = true;

		String labelText = control.getData().toString();
		
		if(control instanceof Text) {

			if (labelText.equalsIgnoreCase("wsdlURL")) {

				isValid = input.matches("{1}/\\w+(/\\w+)*\\.wsdl");		

			} 

			else if (labelText.equalsIgnoreCase("address")) {

				// Requires one or more segments, each a slash followed by word characters:
				// "/orders/v1" passes, while "/orders/" and "orders" fail.
				isValid = input.matches("(/\\w+)+");

			} 

			if (!isValid) {

				message.append(MessageFormat.format(
						Messages.PropertyValidator_3,
						labelText));

			}
		}

		return isValid;

	}

	/**
	 * Instance method, unlike the rest of the class. A null decoration is ignored, a null message
	 * hides the decoration, and any other message becomes its hover text and makes it visible.
	 */
	public void updateControlDecoration(
			ControlDecoration nameDecorator, String message) {

		if (nameDecorator == null) {
			return;
		}

		if (message == null) {

			nameDecorator.hide();			

		} else {

			nameDecorator.setDescriptionText(message);
			nameDecorator.setShowHover(true);
			nameDecorator.show();
		}
	}

	public static boolean isNumber(String str) {

		return	str.matches(MAXLENGTH_VALUE);
	}

	public static boolean isServicePortName(String name){
		return name.matches("\\w+{1}:\\w+");
	}

	/**
	 * Emptiness is enforced only for the five required labels. For any other label, or a null
	 * label, the field counts as filled even when blank.
	 */
	private static boolean checkEmpty(String labelText, String input) {

		if ((labelText != null && (labelText.equalsIgnoreCase("address") || labelText.equalsIgnoreCase("wsdlURL") || labelText.equalsIgnoreCase("wsdlPortName") || labelText.equalsIgnoreCase("serviceName") || labelText.equalsIgnoreCase("Maxlength")))) {

			return checkEmpty(input);

		} else {

			return false;

		}
	}


	/**
	 * Checks for empty input
	 *
	 * @param input
	 *            the user input
	 * @return true if the field is empty, false otherwise
	 */
	public static boolean checkEmpty(String input) {

		// trim strips every leading and trailing character up to the space code point, so input
		// made only of tabs also counts as empty.
		return input == null || input.trim().length() == 0;
	}
}

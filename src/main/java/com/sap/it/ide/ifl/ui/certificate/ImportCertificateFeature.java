/*
 * Imports an X.509 certificate chosen by the user and stores its subject and issuer names on the
 * selected diagram element. The execute method opens the certificate file dialog, reads the
 * certificate, and writes the two names under keys numbered after the certificates already stored.
 * It then refreshes the selection so the properties view shows the new entry. If no file is
 * chosen, it logs an info message; if reading fails, it logs an error and shows an error dialog.
 */
package com.sap.it.ide.ifl.ui.certificate;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.properties.AttributeTableItemModel;
import com.sap.ifl.ui.properties.Messages;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.jface.dialogs.MessageDialog;

public class ImportCertificateFeature extends AbstractCustomFeature {

    /**
     * Set to true once a certificate is read, and reported through hasDoneChanges; no shown code
     * sets it back to false.
     */
    private boolean hasDoneChanges;

    public ImportCertificateFeature(IFeatureProvider fp) {
        super(fp);
    }

    @Override
    public void execute(ICustomContext context) {

        try {
            X509Certificate certificate = CertificateUtility.browseAndGetX509Certificate(CertificateUtility.CERT_FILTER_EXTENSIONS);
            if (certificate != null) {
                hasDoneChanges = true;
                // Canonical form gives the same distinguished name string for the same
                // certificate, whatever spacing or letter case it was encoded with.
                String subject = certificate.getSubjectX500Principal().getName(X500Principal.CANONICAL);
                String issuerDN = certificate.getIssuerX500Principal().getName(X500Principal.CANONICAL);
                
                // update property for participant
                BaseElement baseElement = (BaseElement) CustomFeatureUtil.getEobjectForContext(context);
                // The index is the number of stored entries, so with subject0 and subject1 present
                // the new names go to subject2 and issuer2.
                CertificateUtility.updateCertificateForParticipant(subject, issuerDN, getIndex(baseElement), baseElement);
                // refresh
                CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
            } else {
                // A null certificate means the dialog was cancelled or returned an empty path, so
                // nothing is stored.
                PluginActivator.getDefault().getLog().log(new Status(IStatus.INFO, "com.sap.ifl.ui", "No certificate selected", null));
            }
        } catch (IOException ex) {
            PluginActivator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.sap.ifl.ui", Messages.AdvancePropertySectionEndPoints_3, ex));
            MessageDialog.openError(null, Messages.AdvancePropertySectionEndPoints_7, Messages.AdvancePropertySectionEndPoints_8);
        } catch (CertificateException ex) {
            PluginActivator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.sap.ifl.ui", Messages.AdvancePropertySectionEndPoints_3, ex));
            MessageDialog.openError(null, Messages.AdvancePropertySectionEndPoints_7, Messages.AdvancePropertySectionEndPoints_8);
        }
    }
    
    /**
     * Counts the stored keys that begin with "subject".
     */
    private int getIndex(BaseElement baseElement) {
    	// read all roles and get count of it
		List<AttributeTableItemModel> readRoles = CertificateUtility.readRoles(baseElement);
		if (readRoles != null) {
			return readRoles.size();
		}
		return 0;
    }

    @Override
    public boolean isAvailable(IContext context) {
        return CustomFeatureUtil.isAvailableForImportCertificate(context, getFeatureProvider());
    }

    @Override
    public String getName() {
        return Messages.ImportCertificateFeature_0;
    }

    @Override
    public boolean canExecute(ICustomContext context) {
        // Always true; isAvailable decides whether the feature is offered.
        return true;
    }

    @Override
    public boolean hasDoneChanges() {
        return hasDoneChanges;
    }

}

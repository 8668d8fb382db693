/*
 * Uses the inherited image provider unchanged, adding no members of its own.
 */
package com.sap.ifl.ui.provider;

import com.sap.ifl.ui.IflImageProvider;

public class IntegrationFlowImageProvider extends IflImageProvider {
}

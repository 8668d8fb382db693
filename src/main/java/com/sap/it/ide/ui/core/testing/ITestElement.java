package com.sap.it.ide.ui.core.testing;

/**
 * Adapter of an editor whose content can be tested in the testing view.
 */
public interface ITestElement {
}

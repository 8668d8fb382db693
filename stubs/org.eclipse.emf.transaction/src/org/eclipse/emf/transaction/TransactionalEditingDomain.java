// Stand-in for EMF Transaction's org.eclipse.emf.transaction.TransactionalEditingDomain (not served by any registry): only what this project calls.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/**
 * An editing domain over one resource set whose model changes run as commands on its command stack
 * (a {@link org.eclipse.emf.common.command.BasicCommandStack}), so they can be undone and redone.
 */
public interface TransactionalEditingDomain {

	CommandStack getCommandStack();

	ResourceSet getResourceSet();

	/** Detaches the domain from its resource set and drops the command history. */
	void dispose();

	interface Factory {
		Factory INSTANCE = new TransactionalEditingDomainImpl.FactoryImpl();

		/** Creates a domain on a new resource set. */
		TransactionalEditingDomain createEditingDomain();

		/** Creates a domain on the given resource set; the resource set must not have one yet. */
		TransactionalEditingDomain createEditingDomain(ResourceSet resourceSet);

		/** The domain of the resource set, or null. */
		TransactionalEditingDomain getEditingDomain(ResourceSet resourceSet);
	}
}

// Stand-in for EMF Transaction's org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl (not served by any registry): only what this project calls.
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The domain is found from its resource set through an adapter on the resource set. Commands executed
 * while another command of the same stack is executing run inside it: they are not pushed on their
 * own, so the outer command records (and undoes) their changes too.
 */
public class TransactionalEditingDomainImpl implements TransactionalEditingDomain {

	private final ResourceSet resourceSet;
	private final Stack commandStack = new Stack();
	private final Adapter adapter = new Adapter();

	public TransactionalEditingDomainImpl(ResourceSet resourceSet) {
		if (FactoryImpl.find(resourceSet) != null) {
			throw new IllegalArgumentException("Resource set already has an editing domain");
		}
		this.resourceSet = resourceSet;
		resourceSet.eAdapters().add(adapter);
	}

	@Override
	public CommandStack getCommandStack() {
		return commandStack;
	}

	@Override
	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	@Override
	public void dispose() {
		resourceSet.eAdapters().remove(adapter);
		commandStack.flush();
	}

	private class Adapter extends AdapterImpl {
		@Override
		public boolean isAdapterForType(Object type) {
			return type == TransactionalEditingDomain.class;
		}

		TransactionalEditingDomain domain() {
			return TransactionalEditingDomainImpl.this;
		}
	}

	private static class Stack extends BasicCommandStack {
		private int depth;

		@Override
		public void execute(Command command) {
			if (depth > 0) {
				if (command != null && command.canExecute()) {
					command.execute();
				}
				return;
			}
			depth++;
			try {
				super.execute(command);
			} finally {
				depth--;
			}
		}
	}

	public static class FactoryImpl implements TransactionalEditingDomain.Factory {
		@Override
		public TransactionalEditingDomain createEditingDomain() {
			return createEditingDomain(new ResourceSetImpl());
		}

		@Override
		public TransactionalEditingDomain createEditingDomain(ResourceSet resourceSet) {
			return new TransactionalEditingDomainImpl(resourceSet);
		}

		@Override
		public TransactionalEditingDomain getEditingDomain(ResourceSet resourceSet) {
			return find(resourceSet);
		}

		static TransactionalEditingDomain find(ResourceSet resourceSet) {
			Object adapter = resourceSet == null ? null
					: EcoreUtil.getExistingAdapter(resourceSet, TransactionalEditingDomain.class);
			return adapter instanceof Adapter a ? a.domain() : null;
		}
	}
}

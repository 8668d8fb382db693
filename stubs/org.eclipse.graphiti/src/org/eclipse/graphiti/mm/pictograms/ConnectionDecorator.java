// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.ConnectionDecorator (not served by any registry).
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.graphiti.mm.impl.MmPackage;

/** A shape riding on a connection; location is a fraction of the length when relative, else a distance. */
public interface ConnectionDecorator extends Shape {
	default boolean isLocationRelative() { return MmPackage.get(this, "locationRelative"); }
	default void setLocationRelative(boolean relative) { MmPackage.set(this, "locationRelative", relative); }
	default double getLocation() { return MmPackage.get(this, "location"); }
	default void setLocation(double location) { MmPackage.set(this, "location", location); }
	default Connection getConnection() { return MmPackage.get(this, "connection"); }
	default void setConnection(Connection c) { MmPackage.set(this, "connection", c); }
}

// Stand-in for the diagram library: an enumeration of graphics.
package ilog.views;

public interface IlvGraphicEnumeration {

	boolean hasMoreElements();

	IlvGraphic nextElement();
}

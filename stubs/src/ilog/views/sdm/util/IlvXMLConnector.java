// Stand-in for the diagram library: the base of the readers that fill a model from XML.
package ilog.views.sdm.util;

import ilog.views.sdm.IlvSDMModel;

import java.io.Reader;

public abstract class IlvXMLConnector {

	public abstract void readXML(IlvSDMModel model, Reader reader) throws Exception;
}

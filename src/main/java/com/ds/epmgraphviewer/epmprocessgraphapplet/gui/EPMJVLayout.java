package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.graphlayout.IlvGraphLayoutReport;
import ilog.views.graphlayout.IlvGraphLayoutUtil;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;

import java.util.Vector;

/**
 * This class is used to create the custom hierarchical layout for the graph.
 * Link priorities are set by transition type, and the registered begin and end
 * nodes are placed on the first and last levels.
 */
public class EPMJVLayout extends IlvHierarchicalLayout {

	// Instance variables
	private EPMProcessJVDocument _document = null;
	/**
	 * These hold the registered begin and end node ids as strings, matched against the "nodeId"
	 * property in performLayout. Duplicates are kept.
	 */
	private Vector _vBeginNode = new Vector();
	private Vector _vEndNode = new Vector();

	/*
	 * Constructor
	 */
	public EPMJVLayout(EPMProcessJVDocument doc) {
		_document = doc;
		// Set Layout parameters for the custom layout
		this.setGlobalLinkStyle(2);
		// The style and direction are set in the constructor, so every layout run from this
		// instance uses them.
		this.setFlowDirection(2);
		IlvGraphLayoutUtil.EnsureAppropriateLinkConnectors(this, true);
	}

	/*
	 * This method performs the layout for the graph. Special Layout strategy is
	 * carried out for placing the nodes at initial path and ending path.
	 * 
	 */
	public IlvGraphLayoutReport performLayout() {
		IlvGraphLayoutReport report = null;
		System.out.println("Inside performLayout of EPMJVLayout :: ");

		// Checking the document data availability
		if (null != _document && null != _document.getEngine()) {
			if (null != _document.getEngine().getGrapher()) {

				// The levels read below are those of this graph: each pass first lays it out,
				// and the second reads them again once BLOCK_BEGIN targets stand beside
				// their sources.
				for (int pass = 0; pass < 2; pass++) {
					super.performLayout(true, true);

					// Get all the graphic objects
					IlvGraphicEnumeration graphics = _document.getEngine()
							.getGrapher().getObjects();
					IlvGraphic beginNode = null, endNode = null;
					int maxLevel = 0;

					// Iterating through each graphic object
					while (null != graphics && graphics.hasMoreElements()) {
						IlvGraphic graphic = graphics.nextElement();
						if (null == graphic)
							continue;
						Object model = _document.getEngine().getObject(graphic);
						if (null != model && null != _document.getEngine().getModel()) {

							String tagName = _document.getEngine().getModel().getTag(model);
							String nodeId = (String) _document.getEngine().getModel().getObjectProperty(model, "nodeId");
						
							//setting priorities to the transitions based on the transition type parameter
							if (tagName != null && "transition".equals(tagName)) {
								String typeValue = (String) _document.getEngine().getModel().getObjectProperty(model, "Type");
								String parentNodeId = (String) _document.getEngine().getModel().getObjectProperty(model,"parentnode");

								if (null != typeValue
										&& "BLOCK_BEGIN".equals(typeValue)) {
									// BLOCK_BEGIN links get the highest priority. The target node is
									// also put on the level already calculated for the source node.
									setLinkPriority(graphic, 1000f);
									Object fromObject = _document.getEngine().getModel()
											.getFrom(model);

									Object toObject = _document.getEngine().getModel()
											.getTo(model);
									IlvGraphic fromGraphic = _document.getEngine()
											.getGraphic(fromObject, false);

									IlvGraphic toGraphic = _document.getEngine().getGraphic(toObject, false);

									// The source's level comes from the run of this pass.
									setSpecNodeLevelIndex(toGraphic,getCalcNodeLevelIndex(fromGraphic));
								} else if (null != typeValue
										&& "BLOCK_END".equals(typeValue)) {

									setLinkPriority(graphic, 500f);
								} else {
									Object fromObject = _document.getEngine().getModel().getFrom(model);
									Object toObject = _document.getEngine().getModel().getTo(model);

									String fromObjectSubType = (String) _document.getEngine().getModel().getObjectProperty(fromObject, "nodeType");
									String toObjectSubType = (String) _document.getEngine().getModel().getObjectProperty(toObject, "nodeType");

									// A link is given priority 10 when either end has nodeType "3",
									// and this check runs before the parent node check.
									if (fromObjectSubType != null
											&& "3".equals(fromObjectSubType)) {
										setLinkPriority(graphic, 10f);
									} else if (toObjectSubType != null
											&& "3".equals(toObjectSubType)) {
										setLinkPriority(graphic, 10f);
									} else if (parentNodeId != null) {

										setLinkPriority(graphic, 1000f);
									} else {
										setLinkPriority(graphic, 100f);

									}
								}

							}

							if (null != tagName && null != nodeId) {

								// Every registered id is compared, so when several ids match, the last
								// matching graphic seen becomes the begin node.
								for (int index = 0; index < _vBeginNode.size(); index++) {
									if ("node".equals(tagName)
											&& ((String) _vBeginNode.get(index))
													.equals(nodeId)) {

										beginNode = graphic;
									}
								}

								for (int index = 0; index < _vEndNode.size(); index++) {
									if ("node".equals(tagName)
											&& ((String) _vEndNode.get(index))
													.equals(nodeId)) {

										endNode = graphic;
									}
								}

								// maxLevel is taken only from graphics that have both a tag and a
								// nodeId, other than the end node itself.
								if (graphic != endNode && maxLevel < getCalcNodeLevelIndex(graphic)) {
									maxLevel = getCalcNodeLevelIndex(graphic);

								}
							}

						}
					}

					// Setting levels for the starting and ending nodes
					if (null != beginNode && null != endNode) {
						setSpecNodeLevelIndex(beginNode, 0);
						// Putting the end node on maxLevel + 1 places it below every other node. For
						// example, with a maxLevel of 4 the end node goes to level 5.
						setSpecNodeLevelIndex(endNode, (maxLevel + 1));
					}
				}

				try {
					report = super.performLayout(true, true);
				} catch (Exception e) {
					System.out
							.println("Exception thrown from ENOVJVLayout::performLayout");
					System.err.println(e.getMessage());
					e.printStackTrace();
					// When the layout fails, the connectors are reapplied and null is returned.
					IlvGraphLayoutUtil.EnsureAppropriateLinkConnectors(this, true);
				}

			}
		}
		return report;
	}

	public void setBeginNode(String NodeID) {

		_vBeginNode.add(NodeID);
	}

	public void setEndNode(String NodeID) {

		_vEndNode.add(NodeID);
	}
}

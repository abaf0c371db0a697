package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import com.ds.epmgraphviewer.epmprocessgraphapplet.gui.iterfaces.IEPMJVDocumentViewInterface;
import com.ds.epmgraphviewer.epmprocessgraphapplet.gui.iterfaces.IEPMJVDocumentViewListener;

import ilog.views.IlvGrapher;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.event.SDMPropertyChangeListener;

import java.awt.AWTEvent;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * This class maintains the document handling for graph viewer. It contains a 
 * EPMProcessJVSDMModel object which is a derivation of the IlvSDMModel. A 
 * IlvSDMEngine also initializated in this class.
 */
public class EPMProcessJVDocument implements SDMModelListener,
		SDMPropertyChangeListener, IEPMJVDocumentViewListener
		 {
	// default graph viewer engine
	private IlvSDMEngine _engine = null;
	
	//data sdm model
	private EPMProcessJVSDMModel _dataSDMModel = null;
	
	//display sdm models
	private Vector _displaySDMModels = new Vector();
	
	// active display model
	private EPMProcessJVSDMModel _activeDisplayModel = null;

	// collection of document view
	private Vector _documentViews = new Vector();

	// active DocumentView object
	private IEPMJVDocumentViewInterface _activeView = null;
	
	// main DocumentView object
	private IEPMJVDocumentViewInterface _mainView = null;
	
	// document controller
	private EPMProcessJVDocumentController _controller = null;

	private URL _baseURL = null;
	/*
	 * Constructor
	 * 
	 */
	public EPMProcessJVDocument(EPMProcessJVDocumentController controller) {
		this(controller, null);
	}
	
	/*
	 * Constructor
	 */
	public EPMProcessJVDocument(EPMProcessJVDocumentController controller,
			URL baseURL) {
		_controller = controller;
		_baseURL = baseURL;
		// init must run first because the XML connector and the listeners are attached to the
		// engine it creates.
		init();

		// setting the XMLConnector
		EPMProcessJVXMLConnector xmlParser = new EPMProcessJVXMLConnector();
		if (_engine != null) {
			_engine.setXMLConnector(xmlParser);
		}
		if (null != getEngine() && null != getEngine().getModel()) {
			getEngine().getModel().addSDMModelListener(this);
			getEngine().getModel().addSDMPropertyChangeListener(this);
		}

		if (null != _controller) {
			// Registering the document makes it the controller's active document.
			_controller.addDocument(this);
		}

	}

	/**
	 * @return the base URL
	 */
	public URL getBaseURL() {

		return _baseURL;
		
	}
	
	/**
	 * @return the base URL String
	 */
	public String getAppletMessageURLString()
		{	// message prop file resource location path
			// isTest is always false, so only the last branch runs and the result is the base URL
			// followed by "file/docs/javacommon".
			boolean isTest= false;
			String messageFolderName="";
         if(null != getDocumentController() && getDocumentController().getJVApplication() != null)
             {
                 getDocumentController().getJVApplication();
                    }        
            if(isTest)
              {      
                if(getLocale() != null && ((getLocale().getLanguage() != null) && (getLocale().getLanguage().compareTo("ja") == 0)))
                    {                 
                     messageFolderName= new StringBuffer().append(getBaseURL()).append("file/docs/javacommon/DbcsTest").toString();     
                     }
                 else
                   {
                      messageFolderName= new StringBuffer().append(getBaseURL()).append("file/docs/javacommon/NlsTest").toString();   
                     }
                 }
             else
                {
					// A null base URL is appended as the text "null".
					messageFolderName= new StringBuffer().append(getBaseURL()).append("file/docs/javacommon").toString();
                     }
		return messageFolderName;
		
	}

	/**
	 * @param url
	 *            the base URL
	 */
	public void setBaseURL(URL url) {

		_baseURL = url;
		
	}
	/*
	 * Initialization
	 */
	private void init() {

		// create the engine
		EPMProcessJVSDMModel model = new EPMProcessJVSDMModel(this);
		IlvGrapher grapher = new IlvGrapher();
		// Each document owns a new grapher and model. A stylesheet is applied only when the
		// controller has both a default stylesheet and an application.
		_engine = new IlvSDMEngine(grapher, model);
		String defaultStylesheet = null;

		if (null != _controller) {
			defaultStylesheet = _controller.getDefaultStylesheet();

			// setup css
			if (defaultStylesheet != null && null != _controller.getJVApplication()) {
				try {
					// there is default css
					EPMAPPGraphUtils.openCSS(defaultStylesheet, _engine, 
	                _controller.getJVApplication().getClass(), getBaseURL());
				} catch (Exception exception) {
					System.out
							.println("EPMProcessJVDocument::Init() Exception in openCSS");
					// A stylesheet failure is only logged, so the document is still built without
					// it.
					System.err.println(exception);
				}
			} else {
				System.out.println("defaultCSS is null");
			}
		}

	}

	/**
	 * This method is used to add document views for the graph viewer.
	 * 
	 * @param view
	 */
	public void addDocumentView(IEPMJVDocumentViewInterface view) {

		// The first view added becomes both the main view and the active view. Later views do not
		// change either one.
		if (null != _documentViews && _documentViews.size() <= 0) {
			_mainView = view;
			_activeView = view;
		}

		if (null != _documentViews) {
			_documentViews.addElement(view);
		}
	}
	/**
	 * Method get the handler for EPMDocumentController.
	 * 
	 * @return the document controller
	 */
	public EPMProcessJVDocumentController getDocumentController() {
		return _controller;
	}
	/**
	 * This method is used to get the DocumentView associated with the
	 * document.
	 * 
	 */
	public IEPMJVDocumentViewInterface getGrapherDocumentView() {
		// This always returns the first view added, not the active view. It stays correct after
		// that view is removed only because later views shift forward.
		if (null != _documentViews && !_documentViews.isEmpty()) {
			return (IEPMJVDocumentViewInterface) _documentViews
					.elementAt(0);
		}
		return null;
	}
	/**
	 * This method is used to remove document views from the graph viewer.
	 * 
	 * @param view
	 */
	public void removeDocumentView(IEPMJVDocumentViewInterface view) {

		if (null != _documentViews) {
			_documentViews.removeElement(view);
		}
		// Removing the main or active view leaves that field null; no other view is promoted.
		if (_activeView == view) {
			_activeView = null;
		}
		if (_mainView == view) {
			_mainView = null;
		}
	}

	/**
	 * This method gets IlvSDMEngine associated with document.
	 * 
	 * @return the engine.
	 */
	public IlvSDMEngine getEngine() {
		return _engine;
	}

	/**
	 * This method is used to check if the current graph can be editable.
	 * 
	 * @return true if the graph is editable false otherwise
	 */
	public boolean isEditable() {
		if (null != _engine && null != _engine.getModel()) {
			if (_engine.getModel().isEditable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Method used to get the main document view.
	 * 
	 * @return the document view.
	 */
	public IEPMJVDocumentViewInterface getMainDocumentView() {
		return _mainView;
	}
	/**
	 * This method re-setup display models.
	 */
	public void setupDisplayModels() {
		
		//Validate engine
		if(null == _engine){
			return;
		}
		
		//Get current SDM Model  
		IlvSDMModel xmlsdmModel = _engine.getModel();
		// This converts the parsed XML model into one display model per "graph" root, plus a
		// shared data model for the node and transition type lists.
		if(null !=xmlsdmModel){
			//Get all the objects
			Enumeration e = xmlsdmModel.getObjects();
			while(null != e && e.hasMoreElements()){
				Object rootobj = e.nextElement();
				if("graph".equals(xmlsdmModel.getTag(rootobj))){
					//Create a SDMModel for every graph in XML file.
					EPMProcessJVSDMModel sdmModel = new EPMProcessJVSDMModel(this);
					
					//create root object
					Object rootObj = sdmModel.createNode(xmlsdmModel.getTag(rootobj));
					// A null root ends the whole conversion at this point. The XML model is then
					// not cleared and no active model is set.
					if(null == rootObj){
						return;
					}
					sdmModel.addObject(rootObj,null,null);
					setPropertiesOfObject(sdmModel,rootObj,rootobj);
					
					//get all the nodes in graph
					Enumeration e1 = xmlsdmModel.getChildren(rootobj);
					// All nodes are added before any transitions, because the endpoint lookup
					// below searches the nodes already added under the root.
					while(null != e1 && e1.hasMoreElements()){
						Object nodeObj = null;
						Object obj = e1.nextElement();
						if(null == obj || !"node".equals(xmlsdmModel.getTag(obj))){
							continue;
						}
						nodeObj = sdmModel.createNode(xmlsdmModel.getTag(obj));
						sdmModel.addObject(nodeObj,rootObj,null);
						setPropertiesOfObject(sdmModel,nodeObj,obj);
					}
					 //get all the transitions
					Enumeration e2 = xmlsdmModel.getChildren(rootobj);
					while(null != e2 && e2.hasMoreElements()){
						Object transObj = null;
						Object obj = e2.nextElement();
						if(null == obj || !"transition".equals(xmlsdmModel.getTag(obj))){
							continue;
						}
						transObj = sdmModel.createLink(xmlsdmModel.getTag(obj));
						if(null == transObj){
							System.out.println("Inside modifyModelData : Adding NULL transition");
							// Returning here abandons the rest of the conversion. This graph is
							// not stored and the XML model is not cleared.
							return;
						}
						sdmModel.addObject(transObj,rootObj,null);
						setPropertiesOfObject(sdmModel,transObj,obj);
						
						//iterate through all the nodes and set from to nodes 
						Object fromObject = null, toObject = null;
						// Only the root's children are searched, so an endpoint nested deeper
						// stays null.
						Enumeration transEnum = sdmModel.getChildren(rootObj);
						while (null != transEnum && transEnum.hasMoreElements()) {
							Object childObj = transEnum.nextElement();
							if (null != childObj
									&& null != sdmModel.getObjectProperty(childObj,
											"nodeId")) {
								if (sdmModel.getObjectProperty(childObj,
										"nodeId")
										.equals(sdmModel
												.getObjectProperty(transObj,
														"From"))) {
									fromObject = childObj;
								}
								// A node whose id matches both "From" and "To" is the source
								// and the target of a self-loop.
								if (sdmModel.getObjectProperty(
										childObj, "nodeId")
										.equals(sdmModel
												.getObjectProperty(transObj,
														"To"))) {
									toObject = childObj;
								}
							}
						}
						//set from to properties
						sdmModel.setFrom(transObj,fromObject);
						sdmModel.setTo(transObj,toObject);
					}
					
					//Add display model to the list
					if(null != _displaySDMModels){
						// Display models accumulate across calls, because the list is never
						// cleared here.
						_displaySDMModels.addElement(sdmModel);
					}
				}
				else if("nodetypes".equals(xmlsdmModel.getTag(rootobj))){
					 // The data model is created lazily and is shared by the nodetypes and
					 // transitiontypes entries.
					 if(null == _dataSDMModel){
						 _dataSDMModel = new EPMProcessJVSDMModel(this);
					 }
					//get node types vector from xml
				     Vector nodeTypesVector = (Vector)xmlsdmModel.getObjectProperty(rootobj,"nodetypes");
				     if(null == nodeTypesVector){
				     	System.out.println("in Document::setDisplayModel() " +
							"nodeTypesVector is null ");
				     }
				     Object newobj = _dataSDMModel.createNode(xmlsdmModel.getTag(rootobj));	
				     if(null != nodeTypesVector && null != newobj){
				     	_dataSDMModel.addObject(newobj,null,null);
				     	_dataSDMModel.setObjectProperty(newobj,"nodetypes",nodeTypesVector);
				     }
				}
				else if("transitiontypes".equals(xmlsdmModel.getTag(rootobj))){
					if(null == _dataSDMModel){
						 _dataSDMModel = new EPMProcessJVSDMModel(this);
					 }
					//get transition types vector from xml
				     Vector transitionTypesVector = (Vector)xmlsdmModel.getObjectProperty(rootobj,"transitiontypes");
				     if(null == transitionTypesVector ){
				     	System.out.println("in Document::setDisplayModel() " +
							"transitionTypesVector is null ");
				     }
					 Object newobj = _dataSDMModel.createNode(xmlsdmModel.getTag(rootobj));	
					 if(null != transitionTypesVector && null != newobj){
					     _dataSDMModel.addObject(newobj,null,null);
					 	 _dataSDMModel.setObjectProperty(newobj,"transitiontypes",transitionTypesVector);
					 }
				}
			}
			
			//clear the original/old existing data SDMModel(XML)
			xmlsdmModel.clear();
		}
		
		//set first model to be active model , it may further change 
		//with respect to current active display
		if(!_displaySDMModels.isEmpty() && null != _displaySDMModels.firstElement())
			setActiveModel((EPMProcessJVSDMModel)_displaySDMModels.firstElement());
	}
	
	/**
	 * This methods sets properties of a new object based of other object present in a model
	 * @param model
	 * @param newObj
	 * @param oldObj
	 */
	private void setPropertiesOfObject(IlvSDMModel model ,	Object newObj, Object oldObj) {

		Object correctPropObj = null;
		// Properties are always read through the engine's current model, so oldObj must belong to
		// that model.
		if ((null == _engine) || (null != _engine && null == _engine.getModel())) {
			return;
		}
		if (null == model || null == newObj || null == oldObj)
			return;
		String[] propNames = _engine.getModel().getObjectPropertyNames(oldObj);
		if (null == propNames)
			return;
		for (int i = 0; i < Array.getLength(propNames); i++) {

			// Null or empty property names, and properties whose value is null, are skipped rather
			// than copied.
			if (null != propNames[i]
			                               && !"".equals(propNames[i])) {
				correctPropObj = _engine.getModel()
						.getObjectProperty(oldObj,
				propNames[i]);
				if (null != correctPropObj) {
					model.setObjectProperty(newObj, propNames[i],
							correctPropObj);
				}
			}

		}

	}
	
	/**
	 * Method to set active model 
	 * @param model
	 * @return true if the model was set, false otherwise
	 */
	public boolean setActiveModel(EPMProcessJVSDMModel model) {
		boolean status = false;
		if (null == _engine) {
			return status;
		}
		
		try {
		
			//set active model for the engine
			_engine.setModel(model);
			_activeDisplayModel = model;
			//for readjust  
			_engine.setAdjusting(true);			
			_engine.setAdjusting(false);
			if(null != getGrapherDocumentView()){
				getDocumentController().getJVApplication();
				((EPMProcessJVGrapherView)this.getGrapherDocumentView()).layoutGraphView();
			}
			status = true;
		} catch (Exception e) {
			
			System.out .println("Exception thrown in EPMProcessJVDocument::setActiveModel " + 
					e.toString());
			e.printStackTrace();
			return status;
		}

		if (null != _controller) {
			// The controller is notified only when the switch succeeds, because the catch returns
			// first.
			_controller.fireActiveDocumentViewChanged(null);
		}
		return status;

	}

	public void adjustmentFinished(SDMModelEvent arg0) {

	}

	public void dataChanged(SDMModelEvent arg0) {

	}

	public void linkDestinationChanged(SDMModelEvent arg0) {

	}

	public void linkSourceChanged(SDMModelEvent arg0) {

	}

	public void objectAdded(SDMModelEvent arg0) {

	}

	public void objectRemoved(SDMModelEvent arg0) {

	}

	public void propertyChanged(SDMPropertyChangeEvent arg0) {

	}

	public void activeDocumentViewChanged(AWTEvent arg0) {
		
	}


	
	/**
	 * Method to return the active display model after processing
	 * @return EPMProcessJVSDMModel
	 */
	public EPMProcessJVSDMModel getActiveDisplayModel() {
		return _activeDisplayModel;
	}
	
	/**
	 * Method to get the display model from a mapped graph Id
	 * @param graphId
	 * @return the matching display model, or null
	 */
	public EPMProcessJVSDMModel getDisplayModelFromGraphId(String graphId){
		if(null == graphId){
			return null;
		}
		
		if(null == _displaySDMModels ||  _displaySDMModels.size() <= 0){
			return null;
		}
		
		for(int index=0;index<_displaySDMModels.size();index++){
			EPMProcessJVSDMModel sdmmodel =
				(EPMProcessJVSDMModel)_displaySDMModels.elementAt(index);
			if(null == sdmmodel){
				continue;
			}
			//get all node elements
			Enumeration e = sdmmodel.getObjects();
			while(null != e && e.hasMoreElements()){
				Object objectRef = e.nextElement();
				if(null == objectRef){
					continue;
				}
				// The first display model that has any object whose "graphParentId" equals the id
				// is returned.
				String value = (String)sdmmodel.getObjectProperty(objectRef,
						"graphParentId");
				if(null == value){
					continue;
				}
				if(value.equals(graphId)){
					return sdmmodel;
				}
			}			
		}		
		return null;		
	}

	/**
	 * Method to get the display model from a mapped node Id
	 * @param nodeId
	 * @return the matching display model, or null
	 */
	public EPMProcessJVSDMModel getDisplayModelFromNodeId(String nodeId){
		if(null == nodeId){
			return null;
		}
		
		if(null == _displaySDMModels ||  _displaySDMModels.size() <= 0){
			return null;
		}
		
		for(int index=0;index<_displaySDMModels.size();index++){
			EPMProcessJVSDMModel sdmmodel =
				(EPMProcessJVSDMModel)_displaySDMModels.elementAt(index);
			if(null == sdmmodel){
				continue;
			}
			// Nodes are collected from every level, so a nested node also selects its display
			// model.
			Vector nodesVector = getAllNodes(sdmmodel,null);
			for(int k=0;null != nodesVector && (k<nodesVector.size()); k++){
				String value = 
					(String)sdmmodel.getObjectProperty(nodesVector.elementAt(k),"nodeId");
				if(null == value){
					continue;
				}
				if(value.equals(nodeId)){
					return sdmmodel;
				}
			}
		}		
		return null;
	}
	
	/**
	 * This Method is used to get all the node objects in a particular SDM Model
	 * @param model
	 * @param root
	 * @return the node objects below root, or all of them if root is null
	 */
	private static Vector getAllNodes(IlvSDMModel model, Object root){
		if(null == model){
			return null;
		}
		Vector nodesVector = new Vector();
		Object rootObj = null;
		Enumeration enume = null;
		if(null == root){
			// With a null root, model.getObjects() feeds the loop, and each object is also
			// searched recursively below, so nodes nested under an object yielded by that
			// enumeration can be added more than once.
			enume = model.getObjects();
		}
		else{
			rootObj = root;
			enume = model.getChildren(rootObj);
		}
		
		while(null != enume && enume.hasMoreElements()){
			Object objectRef = enume.nextElement();
			if(null == objectRef){
				continue;
			}
			
			String tagName = model.getTag(objectRef);
			if("node".equals(tagName)){
				nodesVector.addElement(objectRef);
			}
			
			Vector tempVector = getAllNodes(model,objectRef);
			for(int i=0;null != tempVector && i< tempVector.size();i++){
				nodesVector.addElement(tempVector.elementAt(i));
			}
		}
		
		return nodesVector;
	}
	
	public String getProcessUUID(){

        if(null != _controller)
        {
           return _controller.getProcessUUID();
        }
    	return null;
     }
	public Locale getLocale(){

        if(null != _controller)
        {
           return _controller.getLocale();
        }
    	return null;
     }

}

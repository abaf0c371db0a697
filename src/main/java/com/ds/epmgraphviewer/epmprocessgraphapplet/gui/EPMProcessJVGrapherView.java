/*
 * Shows an SDM graph for an EPM process document inside a Swing container and drives navigation
 * between graph models from a toolbar. The constructor reads label strings and applet parameters
 * and resolves icon URLs. It calls init to build the view, the scroll pane and the layout, then
 * registers itself with the document. Each selection change runs onSelection, which resets the
 * buttons and then enables them from the properties of a single selected object. Button clicks go
 * through actionPerformed to switch between subgraph and parent models, toggle the expanded mode
 * by rebuilding from the applet's XML, or send a server request and reload the frame. The button
 * fields are null until createToolbar runs, and _isSubGraphMode and _blockUUID carry state between
 * those actions.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import com.dassault_systemes.PPRNBGraphApplet.tooltip.MyToolTipManager;
import com.ds.epmgraphviewer.epmprocessgraphapplet.gui.iterfaces.IEPMJVDocumentViewInterface;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.graphlayout.IlvGraphLayoutReport;
import ilog.views.graphlayout.IlvGrapherAdapter;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.IlvSDMView;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.swing.IlvJScrollManagerView;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;

public class EPMProcessJVGrapherView implements IEPMJVDocumentViewInterface,ActionListener,ManagerSelectionListener,MouseMotionListener
{
	/**
	 * Background colour shared by the graph view, the display container and both toolbar panels.
	 */
	public static final Color ENOVIA_BLUE = new Color(63, 0,119);
    /**
     * Set by onSelection when exactly one object is selected and it is an IlvDefaultSDMLink; read
     * through getIsLink.
     */
    private boolean _isLink = false;
	private IlvSDMView _view;
	private JToolBar _zToolbar;             //Toolbars	
	private JFrame _zOverviewFrame;			// Overview frame
	private IlvJScrollManagerView _scrolledView;
	private JPanel _propsPanel = null;  // Top level panel for the Properties results
	private JPanel _rightPanel;    //JPanel for the right hand side of the document
	private JPanel _centerPanel;   //JPanel which is used for displaying the document
	private EPMProcessJVDocument _document;
	private JComponent _displayContainer;	
	private IlvSelectInteractor _interactor;
	private Locale _locale;						
	private String _messages_url;	
	private JButton _rButtonSubgraph;		// "Show Subgraph" button
	private JButton _rButtonBack;           // "Back to Parent Graph" button
	private JButton _rButtonExpand;
	private JButton _rButtonRefresh;
	private JButton _rButtonSubProcess;

	// Zoom toolbar buttons	
	private JButton _zButtonOverview;
	private JButton _zButtonZoomOut;
	private JButton _zButtonZoomIn;
	private JButton _zButtonFitAllIn;
	private JButton _zButtonActualSize;
	private boolean _fOpenFlag;			   //whether the graph has been opened fine or not	
	private Dimension dimension;			
	private IlvPoint ilvpoint;
	private EPMJVLayout _layout;
	private MyToolTipManager tooltip;
	private boolean _isNode;					//Whether this is a node not a multi selection 
	private String _strButtonSubGraph;
	private String _strButtonClose;
	private String _strButtonBack;
	private String _strMenuProperties;
	private String _strButtonContract;				//Expand/ contract
	private String _strButtonExpand;				//Expand/ contract	
	private String _strButtonRefresh;				
	private String _strButtonsubProcess;				
	/**
	 * The "objUUID" property of the last single selection; it is not cleared when the selection
	 * later changes, so getNodeUUID can return a stale value.
	 */
	private String _nodeUUID;							
	/**
	 * Set to true by showSubgraph as soon as it passes its document and model checks, and set to
	 * false by showParentGraph. While true, setInitialStateOfButtons keeps Expand disabled and
	 * Refreshgraph builds its "getxml" request with BLOCK_UUID.
	 */
	private boolean _isSubGraphMode = false;
	private EPMProcessGraphApplet _app;                    //Used to access the applet parameters
	/**
	 * Becomes true only after ShowSubProcessGraph receives a non-empty response.
	 */
	private boolean  _isRefreshed = false;
	URL _baseUrl;
	/**
	 * Icon URLs resolved against BASEURL in the constructor and used by the toolbar builders.
	 */
	URL _expandIconUrl;
	URL _backIconUrl;
	URL _subgraphIconUrl;
	URL _refreshIconUrl;
	URL _subProcessIconUrl;
	/**
	 * The "nodeId" of the node whose subgraph was opened. When it is still null, Refreshgraph
	 * fills it from the applet parameter named "<processUUID>_BLOCK_UUID".
	 */
	private String _blockUUID;
	/**
	 * Compared by identity in mouseMoved to decide when to send entered and exited events.
	 */
	private Object _toolTipTarget;			// graphic under the mouse at the last move
	
	public EPMProcessJVGrapherView(EPMProcessJVDocument document,JComponent displayComponent,String[] strNls)
	{
		try
		{
			
			// strNls needs at least six entries. A shorter array throws here, the catch at the end
			// prints the trace, and nothing else in the view gets built.
			setNlsNames(strNls);
			
			_displayContainer = displayComponent;
			_document = document;
			// A null document throws here and construction ends in the catch, before init or the
			// document registration run.
			_app = _document.getDocumentController().getJVApplication();
			_strButtonRefresh      = _app.getParameter("strButtonRefresh");
			_strButtonsubProcess      = _app.getParameter("strButtonsubProcess");
			String strbaseURL = _app.getURIParameter("BASEURL");			
			printURL("BASEURL",strbaseURL);			
			// A null or malformed BASEURL throws MalformedURLException, which skips init and every
			// step after it.
			URL baseUrl = new URL(strbaseURL);
		    String strIconExpandPath = "file/resources/graphic/icons/small/I_ExpandViewGraph.gif";
		    
		    // The icon paths are relative, so they replace the last segment of the base path: a
		    // base ending in "/app/" gives "/app/file/resources/...", and a base ending in "/app"
		    // gives "/file/resources/...".
		    _expandIconUrl = new URL(baseUrl,strIconExpandPath);
		    
		    String strIconsubgraphPath = "file/resources/graphic/icons/small/I_SubGraphView.gif";
		    
		    _subgraphIconUrl = new URL(baseUrl,strIconsubgraphPath );	
		    
		    String strRefreshIconPath ="file/resources/graphic/icons/small/I_RefreshGraph.gif";
		    
		    _refreshIconUrl = new URL(baseUrl,strRefreshIconPath);
		    
		    String strGraphBackPath ="file/resources/graphic/icons/small/I_GraphBackButton.gif";
		    
		    _backIconUrl = new URL(baseUrl,strGraphBackPath );
		    
		    String strSubprocPath ="file/resources/graphic/icons/small/I_SubProcess.gif"; 
		    
		    _subProcessIconUrl= new URL(baseUrl,strSubprocPath );
			
			_fOpenFlag = false;
			
			if(null!=document)
			{
				_locale = document.getLocale();			    
				_messages_url = document.getAppletMessageURLString();
			}
	        
		    _interactor= new IlvSelectInteractor();
		    
		   // The layout must exist before init, because init attaches it to the engine's grapher.
		   _layout = new EPMJVLayout(document);
		    
		    /*
		     Create all the components wanted and display them
		     */
		    init();			   

		    // These interactor options are set after init. They take effect only if init created
		    // the view, because the interactor is installed just below.
		    _interactor.setDragAllowed(true);
		    _interactor.setEditionAllowed(true);
		    _interactor.setMoveAllowed(true);
		    _interactor.setShowingMovingObject(true);
		    _interactor.setOpaqueMove(true);
		    _interactor.setMultipleSelectionMode(true);
		    
		    // getView is null when init returned early because there was no engine; the interactor
		    // and the tooltip listeners are then never installed.
		    if(null != getView())
		    {
			    getView().setInteractor(_interactor);		    		    
				
				//tooltip text
	            ToolTipManager manager=ToolTipManager.sharedInstance();
	           
	            manager.setLightWeightPopupEnabled(false);  // to force heavy weight poup        
	        
	            // The tooltip manager is registered for both mouse and mouse-motion events on the
	            // graph view.
	            tooltip = new MyToolTipManager() ;
	            
	            getView().addMouseListener(tooltip);
	            
	            getView().addMouseMotionListener(tooltip);
		    }		    
    
		    if(null!=_document)
		    {
		    	// Registration comes last, so the document only learns of a view whose components
		    	// are already built.
		    	_document.addDocumentView(this);
		    }
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * creates all the wanted components and the layout in containers   
	 */
	private void init ()
	{
		//create scrolled view
		IlvSDMEngine engine = getEngine();

		// Returning here leaves _view, _scrolledView and the panels null, and the null checks in
		// the constructor depend on that.
		if(null==engine)
		{
			System.out.println("In EPMProcessJVGrapherView::init engine is null");
			return;
		}
		
		_view = new IlvSDMView (engine);
		
		// Link reconnection is switched off, so dragging a link end cannot re-attach it to another
		// node.
		_view.setLinkReconnectionEnabled(false);
		_view.setBackground(ENOVIA_BLUE);
		_view.setDoubleBuffering(true);
		
		if(null != getDocument())
		{
			if( null!=_view.getManager())
			{
				// This view receives selectionChanged and recomputes the buttons from it.
				_view.getManager().addManagerSelectionListener(this);
			}
		}

        IlvGrapher grapher = engine.getGrapher();
       
		if(null != _layout)
		{
		    // Attaching the layout to the engine's grapher is what lets layoutGraphView run
		    // performLayout on the displayed graph.
		    _layout.attach(grapher);
		}
				
		_scrolledView = new IlvJScrollManagerView(_view);
		
		EPMProcessGraphCmdPopUpManager graph_cmd_popUpManager = new EPMProcessGraphCmdPopUpManager(_document.getDocumentController().getJVApplication());
		
		// The command popup manager gets the view's mouse events alongside the select interactor.
		_view.addMouseListener(graph_cmd_popUpManager);
	
		_rightPanel = new JPanel(new BorderLayout());
	
		_centerPanel = new JPanel(new GridLayout());
								
		_centerPanel.add(_scrolledView);
	
	    _centerPanel.setBorder(BorderFactory.createEtchedBorder());
	
		// The container's layout is replaced by a BorderLayout and the etched centre panel,
		// holding the scrolled view, goes in CENTER.
		if (null!=_displayContainer)
		{
			_displayContainer.invalidate();
			_displayContainer.repaint();
			_displayContainer.validate();
			_displayContainer.setOpaque(true);
			_displayContainer.setBackground(ENOVIA_BLUE);
			_displayContainer.setLayout(new BorderLayout());
			_displayContainer.add(_centerPanel, BorderLayout.CENTER);
					
		}

	}
	/**
	 * Logs the parameter name together with its value, or "is NULL" when no value was returned.
	 */
	private void printURL(String askedURI, String returnedURI){
		System.out.println("|==>EPMProcessJVGrapherView::printURL");
		if(returnedURI==null)
			System.out.println(new StringBuffer().append("|==> ").append(askedURI).append(" is NULL !!").toString());
		else
			System.out.println(new StringBuffer().append("|==> ").append(askedURI).append("=").append(returnedURI).toString());
	}

	/**
	 * Always reports the view as not editable, whatever the applet's view mode is.
	 */
	public boolean isEditable() 
	{
		return false;
	}
	
	/**
	 * @return Returns the document.
	 */
	public EPMProcessJVDocument getDocument() 
	{
		return _document;
	}
	
	/**
	 * @param document The document to set.
	 */
	public void setDocument(EPMProcessJVDocument document) 
	{
		this._document = document;
	}

	/**
	 * Has no effect; titles are not kept by this view.
	 */
	public void setTitle(String title) 
	{
	}

    /**
     * Always null, because setTitle stores nothing.
     */
    public String getTitle()
	{
        return null;
    }

	/**
	 * @return Returns the view.
	 */
	public IlvSDMView getView() 
	{
		return _view;
	}
		
	/**
	 * @return Returns the model.
	 */
	public IlvSDMModel getModel() 
	{
		// Returns null when there is no document or the document has no engine.
		if(null!=getEngine())
		{
			return getEngine().getModel();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * @return Returns the displayComponent.
	 */
	public JComponent getDisplayComponent() 
	{
		return _displayContainer;
	}
	
	/**
	 * Function is called when there is an actionPerformed event
	 */
	public void actionPerformed(ActionEvent e) 
	{
		// The source is matched by identity against the button fields. Buttons the current toolbar
		// never created stay null, so they can never match.
		Object source = e.getSource();
	  
		if(source==_rButtonSubgraph)
		{
			showSubgraph();
		}
		
		if(source==_rButtonBack)
		{
			showParentGraph();
		}
		
		if(source==_rButtonExpand)
		{
			showExpandedgraph();
		}
		
		if(source==_rButtonRefresh)
		{
			Refreshgraph();
		}
		
		if(source==_rButtonSubProcess)
		{
			ShowSubProcessGraph();
		}
	}

	/**
	 * Revalidates the display container before the buttons are recomputed for the new selection.
	 */
	public void selectionChanged(ManagerSelectionChangedEvent ev) 
	{
		_displayContainer.invalidate();
		_displayContainer.repaint();
		_displayContainer.validate();
	    
	    onSelection();
	}
	/**
	 * when the selection changes
	 * Processses the different selections specifies the activation/ deactivation of the different buttons shown in the document
	 */
	public void onSelection()
	{   
		// Resetting first means that any selection other than exactly one object leaves every
		// button in its reset state.
		setInitialStateOfButtons();

		if (null != _document && null != _document.getEngine()) {

			Enumeration selectionEnum = _document.getEngine()
					.getSelectedObjects();
			int count = 0;
			Object selectedObject = null;

			// The first pass only counts the selected objects and keeps the last one.
			while (null != selectionEnum && selectionEnum.hasMoreElements()) {
				selectedObject = selectionEnum.nextElement();
				String nodeId = (String) _document.getActiveDisplayModel()
						.getObjectProperty(selectedObject,
								"nodeId");

				count++;
			}

			if (count == 1) {
				if (selectedObject instanceof IlvDefaultSDMLink)
					_isLink = true;
				else
					_isLink = false;

				// The first enumeration is used up by the count, so a fresh one is fetched to read
				// the single object.
				selectionEnum = _document.getEngine().getSelectedObjects();

				selectedObject = selectionEnum.nextElement();

				String nodeId = (String) _document.getActiveDisplayModel()
						.getObjectProperty(selectedObject,
								"nodeId");

				String strName = (String) _document.getActiveDisplayModel()
						.getObjectProperty(selectedObject,
								"nodeName");

				String strType = (String) _document.getActiveDisplayModel()
						.getObjectProperty(selectedObject,
								"nodeType");

				// condition for link or object.
				if (!strType.equalsIgnoreCase("30")  && !strType.equalsIgnoreCase("40") )
					_isNode = true;

				_nodeUUID = (String) _document.getActiveDisplayModel()
				.getObjectProperty(selectedObject,
						"objUUID");

				// if not in edit mode the show subgraph button is enabled
				if (null != nodeId &&  !isEditMode()) {
					_rButtonSubgraph.setEnabled(null != _document
							.getDisplayModelFromGraphId(nodeId));
				}
				
				//If the object is a subproces "Show Subprocess graph" button is enabled
				if(strType.equals("1") && null != _rButtonSubProcess){
					_rButtonSubProcess.setEnabled(true);
				}

			}
		} 
		
		// Back is enabled when the active model's graph object has a parent id. Otherwise it keeps
		// the state that setInitialStateOfButtons gave it.
		if(isModelGraphASubGraph(_document.getActiveDisplayModel()))
		{
			if(null!=_rButtonBack)
			{
				_rButtonBack.setEnabled(true);
			}
			else if(null!=_rButtonBack)
			{
				_rButtonBack.setEnabled(false);
			}
		}
	}
	
	public void activeDocumentViewChanged(AWTEvent e) 
	{
	}
	/**
	 * @return Returns the engine.
	 */
	public IlvSDMEngine getEngine()
	{
		if(null!=_document)
		{
			return _document.getEngine();
		}
		return null;		
	}

	/**
	 * Resets _isNode. In read-only mode with a document, it disables Show Subgraph, Show
	 * Subprocess and Back; in edit mode it leaves them as they are.
	 */
	public void setInitialStateOfButtons(){
	
		_isNode = false;
		
		if(! isEditMode() ){
			
			if(null!=_document)
			{
				if(null!=_rButtonSubgraph){
					_rButtonSubgraph.setEnabled(false);
				}
				if(null!=_rButtonSubProcess){
					_rButtonSubProcess.setEnabled(false);
				}
				if(null!=_rButtonBack)
				{
					_rButtonBack.setEnabled(false);
				}
			}
		}

		EPMProcessGraphApplet app=_document.getDocumentController().getJVApplication();
			
		if(null!=_rButtonExpand)
		{
			// Expand follows the applet's _expandMode flag, and the subgraph check below then
			// overrides it to disabled.
			_rButtonExpand.setEnabled(app._expandMode);
		}
		if(_isSubGraphMode && null!=_rButtonExpand)
		{
			_rButtonExpand.setEnabled(false);
		}
		
	}
	
	/**
	 * Creates the button fields, so the enablement code has nothing to act on until this method
	 * has run. The toolbar is chosen by the applet's view mode at the time of the call.
	 */
	public JPanel createToolbar()
	{
		if(!isEditMode() )
		{
			return createReadOnlytoolbar();
		}
		else
		{
			return createWritetoolbar();
		}
	}
	
	private JPanel createWritetoolbar()
	{
		 // In edit mode, Expand is the only button, and it carries the "contract" label
		 // (nlsnames[5]).
		 _rButtonExpand = addZoomButtonInToolbar(_expandIconUrl,_strButtonContract);
		 _rButtonExpand.addActionListener(this);

		JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		toolBarPanel.setBackground(ENOVIA_BLUE);
		toolBarPanel.add(_rButtonExpand);
		
		return toolBarPanel;
	}
	
	private JPanel createReadOnlytoolbar()
	{
	
		// All five buttons are created and wired here. Their order in the panel below is Subgraph,
		// Expand, Back, SubProcess, Refresh.
		_rButtonSubgraph = addZoomButtonInToolbar(_subgraphIconUrl,_strButtonSubGraph);	
		_rButtonSubgraph.addActionListener(this);

		_rButtonBack = addZoomButtonInToolbar(_backIconUrl,_strButtonBack) ;
		_rButtonBack.addActionListener(this);

		_rButtonExpand = addZoomButtonInToolbar(_expandIconUrl,_strButtonExpand);
		_rButtonExpand.addActionListener(this);

		_rButtonRefresh = addZoomButtonInToolbar(_refreshIconUrl,_strButtonRefresh);
		_rButtonRefresh.addActionListener(this);
		
		_rButtonSubProcess = addZoomButtonInToolbar(_subProcessIconUrl,_strButtonsubProcess);
		_rButtonSubProcess.addActionListener(this);

		JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		toolBarPanel.setBackground(ENOVIA_BLUE);
		toolBarPanel.add(_rButtonSubgraph);
		toolBarPanel.add(_rButtonExpand);
		toolBarPanel.add(_rButtonBack);
		toolBarPanel.add(_rButtonSubProcess);
		toolBarPanel.add(_rButtonRefresh);
		
		return toolBarPanel;
	}
	
		
	public boolean layoutGraphView()
	{
		// Returns false when the layout, document, engine, graph adapter or grapher is missing, or
		// when any exception occurs. It returns true once performLayout has run, whatever the
		// report says.
		if(null == _layout || null == _document)
		{
			return false;
		}

		if(null==getEngine())
		{
			return false;
		}
		try
		{
			// A graph model that is not an IlvGrapherAdapter throws ClassCastException here, which
			// the catch turns into false.
			IlvGrapherAdapter ad = (IlvGrapherAdapter) _layout.getGraphModel();
			
			if(null == ad)
			{
				System.out.println("In layoutGraphView ad is null");
				return false;
			}
			else
				if(null == ad.getGrapher())
					return false;
			
			String layer_key = "";
			
			IlvGraphicEnumeration ilv_graphic_enum = getEngine().getGrapher().getObjects();
			
			// Logs the grapher layer of each graphic that maps to an SDM object, along with that
			// object's id, before the layout is run.
			while(null != ilv_graphic_enum )
			{
				if(!ilv_graphic_enum.hasMoreElements())
					break;
				
				IlvGraphic ilv_graphic = ilv_graphic_enum.nextElement();
				
				layer_key = Integer.toString(getEngine().getGrapher().getLayer(ilv_graphic));
				
				Object oprObj = _document.getEngine().getObject(ilv_graphic);
				if(null!=oprObj)
				{
					String strId = getEngine().getID(oprObj);						
					System.out.println("layer for Object in layoutGraphView :: "+strId +" IS:: "+" "+layer_key);		            		        		            
				}						
			}

			IlvGraphLayoutReport report = _layout.performLayout();
			
			if(null != report)
			{
				int reportCode = report.getCode();
			}

			return true;
		}
		catch (Exception e) 
		{
			System.out.println("Exception thrown from EPMProcessJVGrapherView::layoutGraphView");
			
			System.err.println(e.getMessage());
			e.printStackTrace();
			
			return false;
		}
		
	}
	
	/**
	 *  If the selected object is a subgraph, displays it's model
	 */
	private void showSubgraph()
	{
		if(null==_document)
		{
			System.out.println("In grapherView::showSubgraph _document is NULL");
			return;
		}
			
		EPMProcessJVSDMModel oprModel = null;
		_document.getDocumentController().getJVApplication();
		
		EPMProcessJVSDMModel epmProcJVModel = _document.getActiveDisplayModel();
		// The flag is set before the checks below, so it stays true even when the method returns
		// without changing the model.
		_isSubGraphMode = true;

		if(null==epmProcJVModel)
		{
			System.out.println("In grapherView::showSubgraph active model on _document is NULL");
			return;
		}
		
		if(null==_document.getEngine())
		{
			return;
		}
		
		Enumeration selectionEnum = _document.getEngine().getSelectedObjects();
		
		int count=0;
		Object selectedObject = null;

		while(null!=selectionEnum && selectionEnum.hasMoreElements())
		{
			selectedObject = selectionEnum.nextElement();
			count++;
		}

		// Only a single selection opens a subgraph; with none or several selected, nothing
		// changes.
		if(count == 1)
		{
			selectionEnum = _document.getEngine().getSelectedObjects();

			if(null!= selectionEnum)
			{	
				selectedObject = selectionEnum.nextElement();

				if(null==selectedObject )
				{
					return;
				}

				//Get the node ID which is used to identify which subgraph it displays
				_blockUUID =	
					(String)epmProcJVModel.getObjectProperty(selectedObject,"nodeId");

				if(null!=_blockUUID )
				{
				//id corresponds to the subgraphs ID. Gets the subgraph
				    oprModel = _document.getDisplayModelFromGraphId(_blockUUID);
					
					if(null!=oprModel)
					{
						// On a successful switch, Back is enabled and Expand is disabled, matching
						// the rule in setInitialStateOfButtons that Expand stays off in subgraph
						// mode.
						_document.setActiveModel(oprModel);

						//Activate/deactivate the buttons
						if(null!=_rButtonBack)
						{
							_rButtonBack.setEnabled(true);
						}
						if(null!=_rButtonExpand)
						{
							_rButtonExpand.setEnabled(false);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Makes the parent graph active and displays it
	 */
	private void showParentGraph()
	{	
		if(null==_document)
		{
			System.out.println("In grapherView::showSubgraph _document is NULL");
			return;
		}
	    // Subgraph mode is cleared both here and in the applet before any lookup, so it stays
	    // cleared even if no parent model is found.
	    _isSubGraphMode = false;

		_document.getDocumentController().getJVApplication().setSubGraphMode("false");
			
		EPMProcessJVSDMModel epmProcJVModel = _document.getActiveDisplayModel();
		
		if(null==epmProcJVModel)
		{
			System.out.println("In grapherView::showParentgraph active model on _document is NULL");
			return;
		}
		
		// Scans the active model for its object tagged "graph" and resolves that object's
		// "graphParentId" as a node id. The first match that yields a model becomes active, and
		// the loop stops there.
		Enumeration objs = epmProcJVModel.getObjects();
		
		while(null != objs && objs.hasMoreElements())
		{
			Object obj = objs.nextElement();
			
			if(null!=obj)
			{
				String strTag = epmProcJVModel.getTag(obj);
				if(null!=strTag)
				{
					if("graph".equals(strTag) )
					{
						String parentId = (String)epmProcJVModel.getObjectProperty(obj,"graphParentId") ;
						EPMProcessJVSDMModel oprParModel = null;
						if(null!=parentId)
						{
							oprParModel =_document.getDisplayModelFromNodeId(parentId);
						}
						if(null!=oprParModel)
						{
							_document.setActiveModel(oprParModel);
							
							if(null!=_rButtonExpand)
							{
								_rButtonExpand.setEnabled(true);
							}
							// The parent may itself be a subgraph, so Back stays enabled and lets
							// the user climb further levels.
							if(isModelGraphASubGraph(oprParModel))
							{
								if(null!=_rButtonBack)
								{
									_rButtonBack.setEnabled(true);
								}
							}
							else
							{
								if(null!=_rButtonBack)
								{
									_rButtonBack.setEnabled(false);
								}
							}
							break;
						}	
					}
				}
			}
		}
	}
	
	/**
	 * True when any object tagged "graph" in the model has a non-null "graphParentId". For
	 * example, a top-level graph whose graph object has no parent id gives false.
	 */
	private static boolean isModelGraphASubGraph(EPMProcessJVSDMModel oprModel)
	{
		if(null==oprModel)
			return false;

		//Get all objects and get the graph object
		Enumeration objs = oprModel.getObjects();
		while(null != objs && objs.hasMoreElements())
		{
			Object obj = objs.nextElement();

			if(null!=obj)
			{
				String strTag = oprModel.getTag(obj);

				if(null!=strTag)
				{
					if("graph".equals(strTag) )
					{
						//Get the parent ID
						String parentId = (String)oprModel.getObjectProperty(obj,"graphParentId") ;
						if(null!=parentId)
						{
							return true;
						}
					}
				}
			}
			
		}
		return false;

	}

	public boolean isNode()
	{
		return _isNode;
	}
	
	/**
	 * Fixed index mapping: 0 subgraph, 1 close, 2 back, 3 properties, 4 expand, 5 contract. Any
	 * index up to 5 that is missing throws.
	 */
	protected void setNlsNames(String[] nlsnames)
	{
		_strButtonSubGraph = nlsnames[0];		
		_strButtonClose = nlsnames[1];
		_strButtonBack = nlsnames[2];
		_strMenuProperties = nlsnames[3];
		_strButtonExpand = nlsnames[4];
		_strButtonContract = nlsnames[5];		
	}
	
	protected String getNodeUUID()
	{
		return _nodeUUID;
	}
	 private void showExpandedgraph() 
	 {
	 	try 
	 	{
	 		
	 	    // Flips the applet's view mode, which is the flag isEditMode reads. It then clears the
	 	    // model, removes every document and empties the display panel before rebuilding from
	 	    // the applet's input XML.
	 	    EPMProcessGraphApplet app = _document.getDocumentController().getJVApplication();
	 		
	 		if(null!=app)
	 		{
	 			app.setViewMode(!(app.getViewMode()));
	 			// The input is fetched before anything is cleared. An exception after the clearing
	 			// steps leaves the panel empty and only prints the trace.
	 			String strNewReadOnlyInput = app.getInputStream();
	 			getEngine().getModel().clear();
		
				if (_document.getDocumentController() != null) {
					_document.getDocumentController().removeAllDocuments();
				}
	 			JPanel displayPanel = app.getDisplayPanel();
	 			if(null!=displayPanel)
	 			{
	 				displayPanel.removeAll();
	 			}
		
				System.out.println("Setup the new panel");
	 			app.readXMLfileAndCreateProcess(app.getBytes(strNewReadOnlyInput));
	 			// The content pane is revalidated and repainted so the rebuilt panel shows up.
	 			app.getContentPane().invalidate();
	 			app.getContentPane().validate();
	 			app.getContentPane().repaint();
	 			
	 		}
	 	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Sends the refresh request for the graph to the server and then reloads the frame URL
	 */
	private void Refreshgraph()
	{
		// Sends one request to SERVERDATAURL and then reloads FRAMEURL in the same window. The
		// reload happens whether or not the request succeeded.
		EPMProcessGraphApplet app = _document.getDocumentController().getJVApplication();
		if(null==app)
			return;
		
		String strbaseURL = app.getURIParameter("SERVERDATAURL");			
		printURL("SERVERDATAURL",strbaseURL);			
		
		String strNewObjId = app.getParameter("UUID");
		String strEPMProcessId = app.getProcessUUID();
		String strEPSProcessURL = null;

		if(null==_blockUUID)
		{
			 // For example, a process id p makes this read the parameter "p_BLOCK_UUID".
			 _blockUUID = app.getParameter(strEPMProcessId+"_BLOCK_UUID");		
		}

		// In subgraph mode with a known block, the query becomes
		// ?UUID=u&EPM_PROC_UUID=p&BLOCK_UUID=b&IS_SUBGRAPH_MODE=true&cmd=getxml&AutoActViewMode=..&WEBTYPE=GWFActivityInstance.
		// The values are concatenated without URL encoding.
		if(true==_isSubGraphMode  && _blockUUID!=null)
		{
			strEPSProcessURL = strbaseURL + "?"						
							+ "UUID"
							+ "="
							+ strNewObjId
							+"&"
							+ "EPM_PROC_UUID"
							+ "="
							+ strEPMProcessId
							+ "&"
							+"BLOCK_UUID"
							+ "="
							+_blockUUID
							+ "&"
							+ "IS_SUBGRAPH_MODE"
							+ "="
							+ _isSubGraphMode
							+ "&"		
							+ "cmd"
							+ "="							
							+ "getxml"
							+ "&"
							+ "AutoActViewMode"
							+ "="
							+ app.getParameter(strEPMProcessId+"_"+"AutoActViewMode")
							+"&"
							+"WEBTYPE"							
							+"=GWFActivityInstance";                                                          
		}
		else
		{				
			// Outside subgraph mode, or with no block id, the query is
			// ?UUID=u&EPM_PROC_UUID=p&cmd=refreshGraph&IS_SUBGRAPH_MODE=false.
			strEPSProcessURL = strbaseURL + "?"						
							+ "UUID"
							+ "="
							+ strNewObjId
							+"&"
							+ "EPM_PROC_UUID"
							+ "="
							+ strEPMProcessId
							+ "&"		
							+ "cmd"
							+ "="
							+ "refreshGraph"
							+ "&"
							+ "IS_SUBGRAPH_MODE"
							+ "="
							+"false";
		}
		
		// Both query shapes end with IS_EXPANDED set to the applet's current view mode.
		strEPSProcessURL	+= "&"
							+ "IS_EXPANDED"
							+ "="
							+ app.getViewMode();
		
		try 
		{			
			// When SERVERDATAURL is null, the string starts with "null?". new URL then throws
			// MalformedURLException, which is printed, and the frame reload still follows.
			URL url = new URL(strEPSProcessURL);
			URLConnection urlConnection = url.openConnection();
			if(null== urlConnection)
			{
				System.out.println("in Applet::createProcessFromFile URL connection is null");
			}
												
			// The response is opened and closed unread; the request is sent only for its effect on
			// the server, and errors are printed and ignored.
			urlConnection.setDoInput(true);					
			urlConnection.getInputStream().close();
														
		}
		catch (MalformedURLException e) 
		{			
			e.printStackTrace();						
		} 
		catch (IOException e) 	
		{			
			e.printStackTrace();
		}
		
		String strFrameURL = app.getURIParameter("FRAMEURL");			
		printURL("FRAMEURL",strFrameURL);
		
		if(null!=strFrameURL)
		{				
			app.showURL(strFrameURL,"_self");
		}
		
	}

	/**
	 * "Edit mode" means the applet's view mode flag is true. It is false whenever the document,
	 * its controller or the applet is missing.
	 */
	private boolean isEditMode(){
		boolean _isEditMode=false;
		if(null!= _document && 
			null!= _document.getDocumentController() &&
			_document.getDocumentController().getJVApplication() !=null)
		{
		
			EPMProcessGraphApplet app = 
				_document.getDocumentController().getJVApplication();
			if(null!=app)
			{
				 _isEditMode = app.getViewMode();			
			}
		}
		return _isEditMode;
	} 
		/**
		 * Forwards mouse moves over graphics to the shared tooltip manager
		 */
		public void mouseMoved(MouseEvent me) {
			
			try 
			{
				    MouseEvent toolTipEvent = null;
		            Object source = me.getSource();

		            // Only events coming from a manager view are handled.
		            if (!(source instanceof IlvManagerView))
		            {
		                return;
		            }
		            IlvManagerView view = (IlvManagerView) source;

		            // Events are handled only when the view's parent is a JComponent; otherwise
		            // _toolTipTarget is left untouched.
		            if (view.getParent() instanceof JComponent)
		            {
		                IlvPoint point = new IlvPoint();		                
		                point.move(me.getX(), me.getY());		                
		                // Hit-tests the manager at the mouse position to find the graphic under
		                // the cursor, if there is one.
		                IlvGraphic  result = view.getManager().getObject(point, view);
		                String text = null;
		                JComponent component = (JComponent) view.getParent();

		                if (result != null)
		                {
		                    text = result.getToolTipText();
		                }

		                // Mouse coordinates are shifted into the parent's space by adding the
		                // view's location. For example, a view at (10,20) and a mouse at (5,5)
		                // give (15,25).
		                Point point2d = view.getLocation();
		                int x1 = me.getX() + point2d.x;
		                int y1 = me.getY() + point2d.y;
		                // Sets the parent's tooltip to the graphic's text, or to null when no
		                // graphic is hit, which removes the tooltip.
		                component.setToolTipText(text);
		                if (result != null)
		                {
		                    // Entered is sent only when the graphic under the mouse changes;
		                    // moved events are sent for every move over a graphic.
		                    if (result != _toolTipTarget)
		                    {
		                        // Send a MOUSE_EXITED event on the previous target
		                        if (_toolTipTarget != null)
		                        {
		                            toolTipEvent = new MouseEvent(component,
		                                                    MouseEvent.MOUSE_EXITED,
		                                                    me.getWhen(),
		                                                    me.getModifiers(),
		                                                    x1, y1,
		                                                    me.getClickCount(),
		                                                    me.isPopupTrigger());
		                            ToolTipManager.sharedInstance().mouseExited(toolTipEvent);
		                        }
		                        // Send a MOUSE_ENTERED event on the new target.
		                        toolTipEvent = new MouseEvent(component,
		                                                MouseEvent.MOUSE_ENTERED,
		                                                me.getWhen(),
		                                                me.getModifiers(),
		                                                x1, y1,
		                                                me.getClickCount(),
		                                                me.isPopupTrigger());
		                        ToolTipManager.sharedInstance().mouseEntered(toolTipEvent);
		                    }

		                    // Transmit the current move event.
		                    toolTipEvent = new MouseEvent(component,
		                                            MouseEvent.MOUSE_MOVED,
		                                            me.getWhen(),
		                                            me.getModifiers(),
		                                            x1, y1,
		                                            me.getClickCount(),
		                                            me.isPopupTrigger());
		                    ToolTipManager.sharedInstance().mouseMoved(toolTipEvent);

		                }
		                else if (_toolTipTarget != null)
		                {
		                    toolTipEvent = new MouseEvent(component,
		                                            MouseEvent.MOUSE_EXITED,
		                                            me.getWhen(),
		                                            me.getModifiers(),
		                                            x1, y1,
		                                            me.getClickCount(),
		                                            me.isPopupTrigger());
		                    ToolTipManager.sharedInstance().mouseExited(toolTipEvent);
		                }
		                // Remembering the hit graphic, or null, is what lets the next move decide
		                // whether an entered or exited event is due.
		                _toolTipTarget = result;
		            }				
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
													
		}
		
		/**
		 * Has no effect; drags produce no tooltip events.
		 */
		public void mouseDragged(MouseEvent e) 
		{
			
		}
		
		/**
		 * Turns "&lt;" and "&gt;" (any case) into "<" and ">" and prefixes "Exit Condition:"; null
		 * stays null. Example: "a&lt;b" gives "Exit Condition:a<b". After a replacement the index
		 * steps past the new character, so a bare '&' or a short tail like "&l" is passed over
		 * unchanged.
		 */
		private String editTooltip(String s)
		{
			if(s == null)
			{
				return null;
			}

			int i = 0;			
			while(i < s.length())
			{
				if(s.charAt(i) == '&')
				{
					// The substring is clipped at the end of the string, so a trailing "&l" is
					// compared as-is instead of throwing.
					String s1 = s.substring(i, Math.min(i + 4, s.length()));
					
					if(s1.equalsIgnoreCase("&lt;"))
					{
						s = s.substring(0, i) + "<" + s.substring(i + 4, s.length());
						i ++;
					}
					
					// s1 still holds the four characters read before any replacement, so this test
					// cannot match right after an "&lt;" was replaced.
					if(s1.equalsIgnoreCase("&gt;"))
					{
						s = s.substring(0, i) + ">" + s.substring(i + 4, s.length());
						i ++;
					}

					// Skip an '&' that does not start an escape
					if(!s1.equalsIgnoreCase("&lt;") && !s1.equalsIgnoreCase("&gt;"))
					{
						i ++;
					}
				}
				else
				{
					i ++;
					
					continue;
				}
			}
			
			s ="Exit Condition:"+s;
			
			return s;			
		}				
		
		public boolean getIsLink()
		{
			return _isLink;
		}
		
		public EPMJVLayout getLayOut() 
		{
			return _layout;
		}
		
		
        /**
         * Loads the icon through the applet and returns a 26x26 button with the given tooltip, or
         * null if creating it throws.
         */
        private JButton addZoomButtonInToolbar(URL iconUrl,String tip)
        {
        		try
        		{

				Image image = _app.getImage(iconUrl);
				JButton zoombutton = new JButton(new ImageIcon(image));

				zoombutton.setPreferredSize(new Dimension(26,26));
		  
				zoombutton.setToolTipText(tip);
        		return zoombutton;
				
	        		}catch(Exception e)
			{
	        		    e.printStackTrace();
	     	}
        		return null;
        		
        }
		public boolean isRefreshed()
		{					
			return _isRefreshed;		
		}
		/**
		 * With exactly one selected object that has a "nodeId", it requests
		 * cmd=getSubprocessGraphxml for that id and reads the whole response. The XML is only
		 * tested for being non-empty: if it is, the frame is reloaded; if not, an error dialog is
		 * shown.
		 */
		private void ShowSubProcessGraph(){
			String strGraphXml=null;
			
			System.out.println("EPMProcessGraphApplet::getBytes()");					
			EPMProcessGraphApplet app = 
				_document.getDocumentController().getJVApplication();
			EPMProcessJVSDMModel epmProcJVModel = _document.getActiveDisplayModel();	
			
			// Read the input stream
			if(null!=_document.getEngine())
			{
				Enumeration selectionEnum = _document.getEngine().getSelectedObjects();
				
				int count=0;
				Object selectedObject = null;
				
				while(null!=selectionEnum && selectionEnum.hasMoreElements())
				{
					selectedObject = selectionEnum.nextElement();
					count++;				
				}
				
				if(count == 1)
				{
					selectionEnum = _document.getEngine().getSelectedObjects();
					
					if(null!= selectionEnum)
					{	
						selectedObject = selectionEnum.nextElement();
						
						if(null==selectedObject )
						{
							return;
						}
						
						//Get the node ID which is used to identify which subgraph it displays
						String id = 
							(String)epmProcJVModel.getObjectProperty(selectedObject,"nodeId");
							
						if(null!=id )
						{
							try
							{
								String strbaseURL = app.getURIParameter("SERVERDATAURL");			
								printURL("SERVERDATAURL",strbaseURL);			
								String strEPMProcessId = app.getProcessUUID();
								String strEPSProcURL = strbaseURL + "?"						
												+ "UUID"
												+ "="							
												+ id	
												+"&"						
												+ "EPM_PROC_UUID"
												+ "="			
												+strEPMProcessId
												+ "&"
												+ "cmd"
												+ "="
												+  "getSubprocessGraphxml"										
												+ "&"
												+ "AutoActViewMode"
												+ "="
												+ app.getParameter(strEPMProcessId+"_"+"AutoActViewMode");
								URL url = new URL(strEPSProcURL);
		
								URLConnection urlConnection = url.openConnection();
								
								
								if(null== urlConnection)
								{
									System.out.println("in Applet::createProcessFromFile URL connection is null");
								}
								
								urlConnection.setDoInput(true);					
								InputStream in = urlConnection.getInputStream();
								// The response is copied in chunks of up to 256 bytes until read
								// returns -1. toString then decodes it with the platform's default
								// charset.
								byte[] buffer = new byte[256];
								// Reading partial content
								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								int bytesRead = in.read( buffer );
								while ( bytesRead!= -1 ) {
									System.out.println("Reading next 256 bytes");
									bytes.write( buffer, 0, bytesRead );
									bytesRead = in.read( buffer );
								}        
								in.close();
								strGraphXml = bytes.toString();
										
							}
							catch(Exception excep)
							{
								// The error dialog reuses the applet's delete-process message and
								// title parameters.
								JOptionPane.showMessageDialog(app, app.getParameter("strDeleteProcessErrorMessage"), app.getParameter("strDeleteProcessErrorTitle"), JOptionPane.ERROR_MESSAGE);
								excep.printStackTrace();
							}
						}		
					}
				}
			}
			
					// This test also runs when the selection checks failed, because strGraphXml is
					// then still null and the error dialog is shown.
					if(null!=strGraphXml && 0!=strGraphXml.length() )
					{
						_isRefreshed = true;				
						String strFrameURL = app.getURIParameter("FRAMEURL");			
						printURL("FRAMEURL",strFrameURL);
						
						if(null!=strFrameURL)
						{				
							app.showURL(strFrameURL,"_self");
						}
					}
					else
					{		
						
						JOptionPane.showMessageDialog(app, app.getParameter("strDeleteProcessErrorMessage"), app.getParameter("strDeleteProcessErrorTitle"), JOptionPane.ERROR_MESSAGE);
						
					}
			
		}

		public String getBlockUUID() 
		{				
			return _blockUUID;
		}
		
		/**
		 * Sets the Back button enabled/disabled
		 * @param status
		 */
		public void setBackButtonEnablement(boolean status)
		{
			// Has no effect until createReadOnlytoolbar has created the Back button.
			if(_rButtonBack != null )
				_rButtonBack.setEnabled(status);
		}
		
		/**
		 * Sets the Expand button enabled/disabled
		 * @param status
		 */
		public void setExpandButtonEnablement(boolean status)
		{
			// Has no effect until one of the toolbars has created the Expand button.
			if(_rButtonExpand != null )
				_rButtonExpand.setEnabled(status);
		}
		
		/**
		 * Setter for the _isSubGraphMode: flag which gets set when you click on "Show Subgraph". It gets reset when you click on "Show Parent"
		 * @param enabled
		 */
		public void setSubGraphMode(boolean enabled){
			// Only the flag changes. The buttons and the active model are left alone until
			// setInitialStateOfButtons or Refreshgraph reads it.
			_isSubGraphMode = enabled;
		}
		
		/**
		 * Getter for the _isSubGraphMode
		 * @return true if the subgraph is displayed, false if any parent graph is displayed
		 */
		public boolean getSubGraphMode(){
			return _isSubGraphMode;
		}

}

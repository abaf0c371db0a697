package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import com.ds.epmgraphviewer.epmprocessgraphapplet.gui.iterfaces.IEPMJVDocumentViewListener;

import java.awt.AWTEvent;
import java.util.Locale;
import java.util.Vector;

/**
 * Class manages the EPMDocument objects. Also when active document view gets
 * changed this class fires an event to its listeners.
 * 
 */
public class EPMProcessJVDocumentController {
	// currently active document
	private EPMProcessJVDocument _activeDocument = null;

    // collection of EPMDocument
    private Vector  _documents = new Vector();
    
    // ActiveDocumentViewListener vector
	private Vector _activeDocumentViewListenerVector = new Vector();
	
	private String _currentStyleSheet = null;
	
	private EPMProcessGraphApplet _application = null;
    /**
     * Constructor
	 */
	public EPMProcessJVDocumentController(EPMProcessGraphApplet application) {
	
		System.out.println("Entering SDMDocumentController constructor");
		_application = application;
		if(_application != null)
		{
			// The default stylesheet is copied once here, so a later change on the applet is not
			// seen.
			setDefaultStylesheet(_application.getDefaultStylesheet());
		}
		System.out.println("Exiting SDMDocumentController constructor");
	}
    
    public String getDefaultStylesheet()
    {
    	return _currentStyleSheet;
    }
    
    public void setDefaultStylesheet(String stylesheetname)
    {
    	_currentStyleSheet = stylesheetname;
    }
    
    public EPMProcessGraphApplet getJVApplication()
    {
    	return _application;
    }

    /*
    * Method which adds the specified Document to the collection list of
    * document and sets the added document as a current active document.
    * @param doc - document object.
    */
    public void addDocument(EPMProcessJVDocument doc) {
        if (null != _documents) {
            _documents.addElement(doc);
            // Every document added replaces the active document, so the most recent one wins.
            _activeDocument = doc;
        }
    }
    
    /*
     * Removes the specified document object from list of documents
     * It keeps the active document as it is.
     * 
     * @param doc - document object.
     */
    public boolean removeDocument(EPMProcessJVDocument doc) {
    	
        if (null != _documents) {
            // The active document is left unchanged even when it is the one removed, so it may
            // point to a document that is no longer in the list.
            return _documents.removeElement(doc);
        }
        return false;
    }
    /**
     * Method removes all the documents in the list.
     */
    public void removeAllDocuments() {
		if (null != _documents) {
		     // This also leaves the active document set, even though the list is now empty.
		     _documents.removeAllElements();
		}
		else{
            System.out.println("documents could not be removed");
		}
    }
    
    /*
	 * Returns the current active document.
	 * 
	 * @return the document.
	 */
	public EPMProcessJVDocument getActiveDocument() {
		return _activeDocument;
	}
	/**
	 * Sets the specified document to be an active one.
	 * 
	 * @param doc -
	 *            document object which has to be as active one
	 */
	public void setActiveDocument(EPMProcessJVDocument doc) {
		_activeDocument = doc;
	}
	
	/*
	 * Fires the active document view changed event.
	 */
	public void fireActiveDocumentViewChanged(AWTEvent e) {
		// The listener list is never filled in the code here, so this loop does nothing unless
		// listeners are added by other means. Null entries are skipped.
		for (int i = 0; (null != _activeDocumentViewListenerVector)
				&& i < _activeDocumentViewListenerVector.size(); i++) {
			if (null != _activeDocumentViewListenerVector.elementAt(i)) {
				((IEPMJVDocumentViewListener) _activeDocumentViewListenerVector
						.elementAt(i)).activeDocumentViewChanged(e);
			}
		}
	}
	public String getProcessUUID(){

        if(null != _application)
        {
           // These getters return null when no applet is attached, and callers must handle that.
           return _application.getProcessUUID();
        }
    	return null;
     }
	public Locale getLocale(){

        if(null != _application)
        {
           return _application.getLocale();
        }
    	return null;
     }
}

/*
 * Builds a floating toolbar of five zoom buttons and sends every click to actionPerformed, which
 * acts on the JViews view stored in _mgrview. Button icons load from paths resolved against the
 * applet's BASEURL parameter. setDisplayPanel must be called before addZoomControlBar for the
 * toolbar to be attached, and setMgrview before any click, because actionPerformed reads the
 * view's size first. Zoom in and out scale about the view centre by 1.2, and zoomCount counts the
 * steps. The overview button opens or closes a separate frame showing the whole graph.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.interactor.IlvManagerMagViewInteractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * <p/>
 * This java class handles zooming functionality which covers following methods
 * (Over view,Zoom in,Zoom out,Fit All In,Actual Size)
 * and this also creates the tool bar object holding these buttons
 */
public class EPMProcessZoomPanel implements
        ActionListener {

    private JApplet _app;

    /**
     * The same applet cast to EPMProcessGraphApplet, kept for its getURIParameter method.
     */
    private EPMProcessGraphApplet _parent_app = null;

    private JPanel _displayPanel;

    private IlvManagerView _mgrview;

    private JToolBar _zToolbar;

    private JButton _zButtonOverview;

    private JButton _zButtonZoomOut;

    private JButton _zButtonZoomIn;

    private JButton _zButtonFitAllIn;

    private JButton _zButtonActualSize;

    /**
     * Package-visible. The window-closing handler sets it to null, so the next Overview click
     * builds a new frame.
     */
    JFrame _zOverviewFrame;

    private IlvManagerView _zOverview;

    /**
     * Set true when the button opens the overview and false when the button closes it. Closing the
     * window itself leaves it true.
     */
    private boolean _fOpenFlag;

    private static final Color ENOVIA_BLUE = new Color(63, 0, 119);

    /**
     * Net zoom steps since construction, kept between -7 and 7. Fit All In and Actual Size do not
     * reset it.
     */
    private int zoomCount = 0;

    public EPMProcessZoomPanel(
            JApplet applet) {
        super();

        _app = applet;
        // The constructor throws ClassCastException unless the applet is an EPMProcessGraphApplet.
        _parent_app = (EPMProcessGraphApplet) applet;
        _fOpenFlag = false;
        return;
    }

    public void addZoomControlBar(JPanel panel) {

        try {
            _zToolbar = new JToolBar();
            _zToolbar.setFloatable(true);
            _zToolbar.setOrientation(JToolBar.HORIZONTAL);
            _zToolbar.setName(_app.getParameter("ZoomPanel"));

            String appBaseURL = _parent_app.getURIParameter("BASEURL");

            printURL("BASEURL", appBaseURL);

            // Returning here leaves _zToolbar created but with no buttons and not attached to any
            // panel.
            if (null == appBaseURL) {
                System.err.println("BASEURL is null");
                return;
            }

            // Each icon path is resolved by java.net.URL relative rules, so a base without a
            // trailing slash loses its last path segment.
            URL urlImgOverview=new URL(new URL(appBaseURL),
                "file/resources/graphic/icons/ZoomPanel/I_LCGraphOverview.gif");
            URL urlImgZoomOut=new URL(new URL(appBaseURL),
                "file/resources/graphic/icons/ZoomPanel/I_LCGraphZoomOut.gif");
            URL urlImgZoomIn=new URL(new URL(appBaseURL),
                "file/resources/graphic/icons/ZoomPanel/I_LCGraphZoomIn.gif");
            URL urlImgFitAllIn=new URL(new URL(appBaseURL),
                "file/resources/graphic/icons/ZoomPanel/I_LCGraphFitAllIn.gif");
            URL urlImgActualSize=new URL(new URL(appBaseURL),
                "file/resources/graphic/icons/ZoomPanel/I_LCGraphActualSize.gif");


            // create button: _zButtonOverview
            _zButtonOverview = addZoomButtonInToolbar(urlImgOverview,_app.getParameter("Overview"));
            // create button: _zButtonZoomOut
            _zButtonZoomOut = addZoomButtonInToolbar(urlImgZoomOut,_app.getParameter("ZoomOut"));
            // create button: _zButtonZoomIn
            _zButtonZoomIn = addZoomButtonInToolbar(urlImgZoomIn,_app.getParameter("ZoomIn"));
            // create button: _zButtonFitAllIn
            _zButtonFitAllIn = addZoomButtonInToolbar(urlImgFitAllIn,_app.getParameter("FitAllIn"));
            // create button: _zButtonActualSize
            _zButtonActualSize = addZoomButtonInToolbar(urlImgActualSize,_app.getParameter("ActualSize"));

            // The toolbar is attached only if setDisplayPanel was called first. The panel argument
            // is placed inside the toolbar after the five buttons, and the toolbar goes at the
            // NORTH edge of the display panel.
            if (null != _displayPanel) {
                _zToolbar.add(panel);

                _zToolbar.setBackground(ENOVIA_BLUE);

                _displayPanel.add(_zToolbar, BorderLayout.NORTH);

            }

        }
        catch(Exception exp) {
            // A failure such as MalformedURLException is printed, and the toolbar keeps whatever
            // buttons were already added.
            exp.printStackTrace();
        }
        finally {
        }
    }

    private void printURL(
            String szArg,
            String szURL) {

        System.out.println("|==>EPMProcessZoomPanel::printURL");
        if (null == szURL) {
            System.out.println("|==> " + szArg + " is NULL !!");
        }
        else
        {
            System.out.println("|==> " + szArg + "=" + szURL);
        }
        return;
    }

    /**
     * Returns null if the button cannot be built, and then no click ever matches that field in
     * actionPerformed.
     */
    private JButton addZoomButtonInToolbar(URL img, String strTip) {

        try {

            Image zoomImg = _app.getImage(img);
            // JToolBar.add returns the component it was given, so the cast returns the new button.
            JButton btn = (JButton)_zToolbar.add(new JButton(new ImageIcon(zoomImg)));
            btn.setPreferredSize(new Dimension(26, 26));
            btn.setToolTipText(strTip);
            // Every zoom button shares this listener, and actionPerformed tells them apart by
            // comparing the event source with the stored fields.
            btn.addActionListener(this);

            return btn;

        }
        catch(Exception exp) {
            exp.printStackTrace();
        }
        finally {
        }
        return null;
    }


    /**
     * Lets other code append its own button with its own listener. It needs _zToolbar from
     * addZoomControlBar; otherwise the NullPointerException is caught and printed.
     */
    public void addMyButtonInToolbar(
            URL img,
            String strTip,
            ActionListener al) {

        try {
            Image zoomImg = _app.getImage(img);
            JButton btn = (JButton)_zToolbar.add(new JButton(new ImageIcon(zoomImg)));
            btn.setPreferredSize(new Dimension(26, 26));
            btn.setToolTipText(strTip);
            btn.addActionListener(al);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
        finally {
        }
    }



    private void createOverView() {

        try {

            _zOverviewFrame = new JFrame(_app.getParameter("Overview"));

            JPanel ovPanel = new JPanel();
            ovPanel.setLayout(new BorderLayout());

            // Needs _mgrview to be set; otherwise Overview's call to view.getManager() throws and
            // the message below is printed.
            _zOverview = new Overview(this, _mgrview);

            _zOverview.setSize(50, 50);

            _zOverviewFrame.setSize(200, 200);

            ovPanel.add(BorderLayout.CENTER, _zOverview);

            // Closing the window disposes it, so the next button press finds no frame and
            // opens a new one.
            _zOverviewFrame.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    _zOverviewFrame.dispose();
                    // Only the frame reference is cleared here, which is why actionPerformed also
                    // checks for a null frame before deciding to reopen.
                    _zOverviewFrame = null;
                }
            });

            _zOverviewFrame.setVisible(true);

            if (null != _zOverviewFrame.getContentPane()) {
                _zOverviewFrame.getContentPane().add(ovPanel);
            }
            _zOverviewFrame.setVisible(true);

        } catch (Exception ex) {
            System.out.println("Exception in createOverView:: "
                    + ex.toString());
        }
    }


    /**
     * A second view on the same manager as the main view, so it draws the same objects, fitted to
     * its own size with the aspect ratio kept.
     */
    static class Overview extends IlvManagerView {


        Overview(EPMProcessZoomPanel ovSrc, IlvManagerView view) {

            super(view.getManager(), null);

            setDefaultGhostColor(Color.blue);
            setDefaultXORColor(Color.white);
            setBackground(view.getBackground());
            setAutoFitToContents(true);
            setKeepingAspectRatio(true);
            setAntialiasing(true);

            setVisible(getManager().getLayersCount(), false);

            // The magnifying interactor draws the main view's visible area as a rectangle on the
            // overview. The true argument and setResizingAllowed let that rectangle be changed
            // from the overview.
            IlvManagerMagViewInteractor inter =
                    new IlvManagerMagViewInteractor(view, true);
            inter.setResizingAllowed(true);
            inter.setDrawingStyle(0);
            pushInteractor(inter);
        }
    }// class



    /**
     * Setting the root display panel for the object
     */
    public void setDisplayPanel(JPanel panel) {
        _displayPanel = panel;
    }// setDisplayPanel



    /**
     * Setting the pointer to the JViews view object
     */
    public void setMgrview(
            IlvManagerView mgr) {
        _mgrview = mgr;
    }// setMgrview

    /**************************************************************************
     * @param e ActionEvent
     */

    public void actionPerformed(ActionEvent e) {

        try {
            Object source = e.getSource();

            // Read before any branch, so a click before setMgrview throws here, even for Overview,
            // and the exception is printed below.
            Dimension d = _mgrview.getSize();

            IlvPoint point= new IlvPoint(d.width/2, d.height/2);

            if (source == _zButtonOverview) {
                // the overview button toggles the overview frame open and closed
                if ((false == _fOpenFlag) || ((true == _fOpenFlag) && (null == _zOverviewFrame))) {
                    createOverView();
                    _fOpenFlag = true;
                    if (_zOverviewFrame != null)
                        _zOverviewFrame.setVisible(true);

                } else if ( null != _zOverviewFrame ) {
                    _zOverviewFrame.removeAll();
                    _zOverviewFrame.dispose();
                    _zOverviewFrame = null;
                    _fOpenFlag = false;
                }

            } else if (source == _zButtonZoomOut) {
        		if (null != _mgrview) {
                    Dimension d1 = _mgrview.getSize();
                    IlvPoint point1= new IlvPoint(d1.width/2, d1.height/2);

                    // Starting from 0, seven clicks reach -7 with a scale of (1/1.2)^7, about
                    // 0.279 of the start; an eighth click is ignored.
                    if ( zoomCount > -7)
                    {
                        zoomCount--;
                        _mgrview.zoom(point1, (1.0/1.2), (1.0/1.2), true);
                    }
                }

            } else if (source == _zButtonZoomIn) {
        		if (null != _mgrview) {

                    Dimension d1 = _mgrview.getSize();
                    IlvPoint point1= new IlvPoint(d1.width/2, d1.height/2);

                    // Seven clicks from 0 give 1.2^7, about 3.58 times the start. Because fit and
                    // actual size do not reset the count, the cap is counted in clicks, not
                    // absolute scale.
                    if (zoomCount < 7 )
                    {
                        zoomCount++;
                        _mgrview.zoom(point1, 1.2, 1.2, true);
                    }
                }
            } else if (source == _zButtonFitAllIn) {
        		if (null != _mgrview) {
                    // Fits the whole graph into the view. zoomCount is left unchanged.
                    _mgrview.fitTransformerToContent();
                    _mgrview.repaint();
                }
            }
            else if (source == _zButtonActualSize) {
        		if (null != _mgrview) {
                    // A fresh transformer has scale 1, so this shows the graph unscaled, shifted
                    // 50 right and 25 down.
                    IlvTransformer transformer =  new IlvTransformer();
                    transformer.translate(50.0, 25.0);
                    _mgrview.setTransformer(transformer);

                    _mgrview.repaint();
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        finally {
        }
    }// Action Performed
}

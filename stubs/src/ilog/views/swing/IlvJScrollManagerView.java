// Stand-in for the diagram library: a Swing panel that holds a view.
package ilog.views.swing;

import ilog.views.IlvManagerView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class IlvJScrollManagerView extends JPanel {

	public IlvJScrollManagerView(IlvManagerView view) {
		super(new BorderLayout());
		add(view, BorderLayout.CENTER);
	}
}

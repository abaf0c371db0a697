// Stand-in for the diagram library: the outcome of a layout run.
package ilog.views.graphlayout;

public class IlvGraphLayoutReport {
	public static final int LAYOUT_DONE = 1;
	private int _code;

	public IlvGraphLayoutReport(int code) {
		_code = code;
	}

	public int getCode() {
		return _code;
	}
}

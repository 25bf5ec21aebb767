/*
 * Handles mouse motion over the graph panel. A drag moves every selected node and repaints only
 * the union of the old and new positions and their linked nodes, or resizes the rubber-band box.
 * Plain movement tracks the hovered node or link and highlights it in orange. The press/release
 * handler sets up the drag state and selection used here.
 */
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;
import java.util.ListIterator;

final class KPGraphPanel$35 extends MouseMotionAdapter {
	final KPGraphPanel panel;

	KPGraphPanel$35(KPGraphPanel panel) {
		this.panel = panel;
	}

	public void mouseDragged(MouseEvent e) {
		if (panel.draggedNode != null && panel.draggedNode.graph.currentNodeSet != null) {
			boolean firstNode = true;
			// move every selected node and grow the repaint region over old/new positions and linked nodes
			Iterator li = panel.draggedNode.graph.currentNodeSet.keySet().iterator();
			while (li.hasNext()) {
				KPNode n = (KPNode) li.next();
				int nx = n.getX();
				int ny = n.getY();
				int nw = n.getWidth() + 2 * n.graph.nodeMargin;
				int nh = n.getHeight() + 2 * n.graph.nodeMargin;
				// The move is the pointer delta since the last event, because offsetX/Y are reset
				// after the loop. For example, offset (200,200) and pointer (205,198) move a node
				// at (100,50) to (105,48).
				int newX = nx + e.getX() - panel.offsetX;
				int newY = ny + e.getY() - panel.offsetY;
				int margin = n.graph.nodeMargin;
				int margin2 = n.graph.nodeMargin * 2;
				n.setPosition(newX, newY);
				// The first node resets the dirty rectangle and later nodes extend it. With margin
				// 3 and size 40x20, the example starts at (97,47,46,26) and grows to x 97..148 and
				// y 45..73.
				if (firstNode) {
					panel.mdr.setBounds(nx - margin, ny - margin, nw, nh);
					firstNode = false;
				} else {
					panel.mdr.add(nx - margin, ny - margin);
					panel.mdr.add(nx + nw, ny + nh);
				} 
				panel.mdr.add(newX - margin, newY - margin);
				panel.mdr.add(newX - margin + nw, newY - margin + nh);
				// Linked nodes are included so the link lines to the moved node are redrawn.
				// Selected neighbours get the margin added, since they may also be drawn with one.
				if (n.getChildren() != null) {
					ListIterator ni = n.getChildren().listIterator();
					while (ni.hasNext()) {
						KPLink l = (KPLink) ni.next();
						KPNode m = l.child;
						if (m.isInCurrentNodeSet()) {
							panel.mdr.add(m.getX() - margin, m.getY() - margin);
							panel.mdr.add(m.getX() + m.getWidth() + margin2, m.getY() + m.getHeight() + margin2);
							continue;
						} 
						panel.mdr.add(m.getX(), m.getY());
						panel.mdr.add(m.getX() + m.getWidth(), m.getY() + m.getHeight());
					} 
				} 
				if (n.getParents() != null) {
					ListIterator ni = n.getParents().listIterator();
					while (ni.hasNext()) {
						KPLink l = (KPLink) ni.next();
						KPNode m = l.parent;
						if (m.isInCurrentNodeSet()) {
							panel.mdr.add(m.getX() - margin, m.getY() - margin);
							panel.mdr.add(m.getX() + m.getWidth() + margin2, m.getY() + m.getHeight() + margin2);
							continue;
						} 
						panel.mdr.add(m.getX(), m.getY());
						panel.mdr.add(m.getX() + m.getWidth(), m.getY() + m.getHeight());
					} 
				} 
			} 
			panel.offsetX = e.getX();
			panel.offsetY = e.getY();
			// Shows the energy change live during a one-node drag, with the same weight swap and
			// restore as on release.
			if (panel.showEnergyChange && panel.draggedNode.graph.currentNodeSet.size() == 1) {
				double edw = panel.parent.anneal.edgeDistanceWeight;
				panel.parent.anneal.edgeDistanceWeight = panel.parent.anneal.jiggleEdgeDistanceWeight;
				double change = panel.parent.anneal.energyChange(panel.draggedNode.graph.getShownNodes(),
						panel.draggedNode.graph.getShownNodes().size(), panel.draggedNode, panel.originalX,
						panel.originalY);
				panel.parent.anneal.edgeDistanceWeight = edw;
				panel.parent.setTitle("Energy change: " + -change);
			} 
			panel.refresh(panel.mdr.x, panel.mdr.y, panel.mdr.width + 1, panel.mdr.height + 1);
		} else if (panel.rubberBanding) {
			// The repaint uses the larger of the old and new sizes, so shrinking the box still
			// erases the old outline.
			int maxWidth = panel.rubberBand.width;
			int maxHeight = panel.rubberBand.height;
			panel.rubberBand.width = e.getX() - panel.rubberBand.x;
			panel.rubberBand.height = e.getY() - panel.rubberBand.y;
			if (panel.rubberBand.width > maxWidth)
				maxWidth = panel.rubberBand.width; 
			if (panel.rubberBand.height > maxHeight)
				maxHeight = panel.rubberBand.height; 
			panel.refresh(panel.rubberBand.x, panel.rubberBand.y, maxWidth + 1, maxHeight + 1);
		} 
	}

	public void mouseMoved(MouseEvent e) {
		KPNode n = panel.nodeUnderPoint(e.getX(), e.getY());
		// A highlight change on a node repaints only that node's bounds.
		if (n != panel.overNode) {
			if (panel.overNode != null) {
				panel.overNode.dehighlight();
				panel.refresh(panel.overNode.getX(), panel.overNode.getY(), panel.overNode.getWidth(),
						panel.overNode.getHeight());
			} 
			panel.overNode = n;
			if (n != null) {
				if (panel.overLink != null) {
					panel.overLink.dehighlight();
					panel.overLink = null;
				} 
				panel.overNode.highlight(Color.orange);
				panel.refresh(panel.overNode.getX(), panel.overNode.getY(), panel.overNode.getWidth(),
						panel.overNode.getHeight());
			} 
		} 
		// Links are tested only when no node is under the pointer. A hidden link does not change
		// the hover state, and only one of overNode and overLink stays highlighted.
		if (n == null) {
			KPLink l = panel.linkUnderPoint(e.getX(), e.getY());
			if (l != panel.overLink && (l == null || l.showLink())) {
				if (panel.overLink != null)
					panel.overLink.dehighlight(); 
				panel.overLink = l;
				if (l != null && l.showLink()) {
					if (panel.overNode != null) {
						panel.overNode.dehighlight();
						panel.overNode = null;
					} 
					l.highlight(Color.orange);
				} 
				panel.refresh();
			} 
		} 
	}
}

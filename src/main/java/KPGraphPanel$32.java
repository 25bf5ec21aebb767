/*
 * Handles mouse presses and releases on the graph panel. A right press opens a context menu for
 * the node, link or empty space under the pointer. Other presses either finish a pending add-link,
 * start dragging a node (updating the selection), or start a rubber-band box. Release turns the
 * box into a selection, or shows the energy change after a one-node drag. All state lives in
 * fields of the shared panel, which the drag handler reads and updates between press and release.
 */
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

final class KPGraphPanel$32 extends MouseAdapter {
	final KPGraphPanel panel;

	KPGraphPanel$32(KPGraphPanel panel) {
		this.panel = panel;
	}

	public void mousePressed(MouseEvent e) {
		KPLink l = null;
		if (SwingUtilities.isRightMouseButton(e)) {
			// The right-click position is kept on the panel so that menu actions can use it after
			// the menu closes.
			panel.menuX = e.getX();
			panel.menuY = e.getY();
			KPNode n = panel.nodeUnderPoint(panel.menuX, panel.menuY);
			if (n != null) {
				panel.menuNode = n;
				panel.nodeHeader.item.setText("Name: " + n.name);
				// Attribute items are appended after the items that setMenuItems places in
				// nodeListModel.
				panel.setMenuItems(panel.nodeListModel, panel.possNodeItems);
				for (int i = 0; i < n.getNumAtts(); i++) {
					// setAttItems grows only when a node has more attributes than any node opened
					// before, so items are reused across menus and only their text is rewritten.
					if (i >= panel.setAttItems.size()) {
						panel.setAttItems.add(new KPGraphPanel.SetCurrentAttItem(panel, i, panel.menuNode));
					}
					KPGraphPanel.SetCurrentAttItem item = (KPGraphPanel.SetCurrentAttItem) panel.setAttItems.get(i);
					item.setText(item.textPrefix + n.getAttValue(i));
					panel.nodeListModel.addElement(item);
				}
				// A new list and listener are built on each open, so each listener is tied to the
				// list that is currently shown.
				panel.nodeMenuList = new JList<>();
				panel.nodeMenuList.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						int index = panel.nodeMenuList.locationToIndex(e.getPoint());
						panel.nodeMenuList.setSelectedIndex(index);
						ActionListener gp = (ActionListener) panel.nodeListModel.elementAt(index);
						// A left click runs the item's action with a null event. Any other button
						// on an attribute item records it in menuAttItem and opens the value menu
						// beside it.
						if (SwingUtilities.isLeftMouseButton(e))
							gp.actionPerformed(null); 
						else if (gp instanceof KPGraphPanel.SetCurrentAttItem) {
							panel.menuAttItem = (KPGraphPanel.SetCurrentAttItem) gp;
							panel.valueMenu.show(panel.thisPanel, e.getX(), e.getY());
						} 
					}
				});
				panel.nodeMenuList.setModel(panel.nodeListModel);
				JScrollPane sc = new JScrollPane();
				sc.getViewport().add(panel.nodeMenuList);
				Dimension d = sc.getPreferredSize();
				// Caps the scroll pane height at 1000 so a node with many attributes scrolls
				// instead of growing past the screen.
				if (d.height > 1000)
					sc.setPreferredSize(new Dimension(d.width, 1000)); 
				// Clears the previous scroll pane so the popup holds only this node's list.
				panel.nodeMenu.removeAll();
				panel.nodeMenu.add(sc);
				panel.nodeMenu.show(e.getComponent(), e.getX(), e.getY());
			} else if ((l = panel.linkUnderPoint(e.getX(), e.getY())) != null) {
				panel.menuLink = l;
				panel.linkHeader.item.setText(l.toString());
				panel.linkStrength.item.setText("Strength = " + l.strength);
				panel.setMenuItems(panel.linkMenu, panel.possLinkItems);
				panel.linkMenu.show(e.getComponent(), e.getX(), e.getY());
			} else {
				panel.graphMenu.show(e.getComponent(), e.getX(), e.getY());
			} 
		} else if (panel.addingALink) {
			// The mode is cleared before the hit test, so a press on empty space also cancels
			// adding a link.
			panel.addingALink = false;
			KPNode destination = panel.nodeUnderPoint(e.getX(), e.getY());
			// A link is added only when a node was hit and menuNode has no child link to it yet,
			// so repeated attempts never create duplicate links.
			if (destination != null && panel.menuNode.findChildLink(destination) == null) {
				panel.menuNode.addChild(destination);
				// data holds { source node, destination node }
				KPAction action = new KPAction() {
					public void undoAction() {
						KPNode n = (KPNode) this.data[0];
						n.removeChild((KPNode) this.data[1]);
						if (n.graph.flow != null)
							n.graph.flow.recompute(); 
					}

					public void redoAction() {
						KPNode n = (KPNode) this.data[0];
						n.addChild((KPNode) this.data[1]);
						if (n.graph.flow != null)
							n.graph.flow.recompute(); 
					}
				};
				action.name = "add link";
				action.data = new Object[] { panel.menuNode, destination };
				// Inserting at index 0 keeps the most recent action first in actionsReversed.
				panel.parent.actionsReversed.add(0, action);
				// The flow is recomputed only when the graph has one, and the same check is
				// repeated in undo and redo.
				if (panel.menuNode.graph.flow != null)
					panel.menuNode.graph.flow.recompute(); 
				panel.refresh();
			} 
		} else {
			panel.draggedNode = panel.nodeUnderPoint(e.getX(), e.getY());
			if (panel.draggedNode != null) {
				// offsetX/Y hold the last pointer position, which the drag handler uses to move by
				// increments. originalX/Y keep the start position for the energy-change
				// calculation.
				panel.offsetX = e.getX();
				panel.offsetY = e.getY();
				panel.originalX = panel.draggedNode.getX();
				panel.originalY = panel.draggedNode.getY();
				// A plain press on an unselected node replaces the selection, and a Ctrl press
				// adds to it. A Ctrl press on a selected node deselects it, though it still stays
				// draggedNode.
				if (!panel.draggedNode.isInCurrentNodeSet()) {
					if (!e.isControlDown())
						panel.draggedNode.graph.clearCurrentNodeSet(); 
					panel.draggedNode.addToCurrentNodeSet();
				} else if (e.isControlDown()) {
					panel.draggedNode.removeFromCurrentNodeSet();
				} 
			} else {
				// Before a new box starts, the old box area is repainted; the extra 1 pixel covers
				// the right and bottom outline.
				if (panel.rubberBanding)
					panel.refresh(panel.rubberBand.x, panel.rubberBand.y, panel.rubberBand.width + 1,
							panel.rubberBand.height + 1); 
				panel.rubberBanding = true;
				panel.rubberBand.x = e.getX();
				panel.rubberBand.y = e.getY();
				panel.rubberBand.height = 0;
				panel.rubberBand.width = 0;
			} 
		} 
	}

	public void mouseReleased(MouseEvent e) {
		if (panel.rubberBanding) {
			KPGraph graph = panel.getGraph();
			if (graph != null) {
				// Without Ctrl the box replaces the selection, and with Ctrl it adds to it. A node
				// is picked when the box intersects its extent at all, not only when fully inside.
				if (!e.isControlDown())
					graph.clearCurrentNodeSet(); 
				if (graph.getNodes() != null) {
					Iterator i = graph.getNodes().iterator();
					while (i.hasNext()) {
						KPNode n = (KPNode) i.next();
						if (panel.rubberBand.intersects(n.extent))
							n.addToCurrentNodeSet(); 
					} 
				} 
			} 
			panel.rubberBanding = false;
			panel.refresh(panel.rubberBand.x, panel.rubberBand.y, panel.rubberBand.width + 1,
					panel.rubberBand.height + 1);
		} else if (panel.showEnergyChange && panel.draggedNode != null && panel.draggedNode.graph.currentNodeSet != null
				&& panel.draggedNode.graph.currentNodeSet.size() == 1) {
			// The anneal weight is swapped for the jiggle weight only for this one call and then
			// restored, so other anneal runs see the normal value. The negated change is shown in
			// the title.
			double edw = panel.parent.anneal.edgeDistanceWeight;
			panel.parent.anneal.edgeDistanceWeight = panel.parent.anneal.jiggleEdgeDistanceWeight;
			double change = panel.parent.anneal.energyChange(panel.draggedNode.graph.getShownNodes(),
					panel.draggedNode.graph.getShownNodes().size(), panel.draggedNode, panel.originalX,
					panel.originalY);
			panel.parent.anneal.edgeDistanceWeight = edw;
			panel.parent.setTitle("Energy change: " + -change);
		} 
	}
}

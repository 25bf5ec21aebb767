import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public class KPLink {
	public KPNode parent;
	public KPNode child;
	KPGraph graph;
	public double strength = 1.0;
	
	public LinkGraphics gfx = null;

	// For efficiency
	boolean lengthNeedsRecomputing = true;
	boolean angleNeedsRecomputing = true;
	boolean arrowNeedsRecomputing = true;
	boolean intersectionNeedsRecomputing = true;
	
	boolean hidden = false;
	String label = null;
	
	HashMap attValues = null;
	
	public static int StraightLine = 0;
	public static int StraightLineSegments = 1;
	public static int QuadCurve = 2;
	public static int CubicCurve = 3;

	public int mode = StraightLine;
	double[] internalX = null;
	double[] internalY = null;
	
	public KPLink(KPNode origin, KPNode destination) {
		parent = origin;
		child = destination;
		if (parent != null) graph = parent.graph;
		strength = 1.0;
	}

	class LinkGraphics {
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		float length;
		double angle;
		float[] arrowPoints = new float[6];
		Point2D.Double isect = new Point2D.Double();
		
		// for flow - turns white when flow touches child node
		// don't use a boolean, because if two node are visible
		// at the same stage of flow, it becomes confusing.
		Color bubbleColor = null;
		double bubblePosition = 0;  // proportion down link, 0-1
		int bubbleLength = 5; // integer y-coordinates

		// for the demo
		public Color color = null;
		// for higlighting
		public Color highlightColor = null;
		boolean highlighted = false;
	}

	public void addAttValue(Object attName, Object attValue) {
		if(attValues == null) attValues = new HashMap();
		attValues.put(attName, attValue);
	}

	/**
	 * Must be called after endpoints move or strength changes, since draw reuses its cached
	 * length, angle, arrow and intersection.
	 */
	public void updateGraphics() {
		lengthNeedsRecomputing = true;
		angleNeedsRecomputing = true;
		arrowNeedsRecomputing = true;
		intersectionNeedsRecomputing = true;
	}

    public boolean showLink() {
    	// Self-links are never drawn. Strengths strictly between maxNegativeLinkStrength and
    	// minPositiveLinkStrength are also suppressed.
    	if (parent == child) return false;
    	if (strength >= 0 && strength < graph.minPositiveLinkStrength )
    		return false;
    	if (strength < 0 && strength > graph.maxNegativeLinkStrength)
    		return false;
    	return !(hidden);
    }
    
	public void hide() { hide(true); }
	public void hide(boolean hideOrNot) { hidden = hideOrNot; }
	
	public boolean showArrow() { return graph.showArrows; }
	
	public String getLabel() {
		String s = graph.featureMap.getText(this, "label");
		if (s != null) return s;
		// The own label is used only when no label action is registered. Otherwise a missing
		// feature-map text means no label.
		if (graph.featureMap.getLinkAction("label") == null) {
			return label;
		}
		return null;
	}
	
	public void setLabel(String l) { label = l; }
		
	public void setStrength(double s) {
		if(s != strength) {
			strength = s;
			// The seen range only ever widens, and getWidth scales against it.
			if(s > graph.maxLinkStrengthSeen)
				graph.maxLinkStrengthSeen = s;
			if(s < graph.minLinkStrengthSeen)
				graph.minLinkStrengthSeen = s;
			// The arrow size depends on the width, which depends on strength.
			arrowNeedsRecomputing = true;
		}
	}
	
	/**
	 * Maps strength linearly onto 1..numberDistinctLineWidths+1 pixels. E.g. minPositive 1,
	 * maxSeen 5, 4 widths: strength 3 gives 3 px and strength 5 gives 5 px. Strengths outside the
	 * shown range, or a single width, give 1.
	 */
	public int getWidth() { // in pixels
		if(strength < 0) {
			if(strength <= graph.maxNegativeLinkStrength
			   && graph.numberDistinctLineWidths > 1) {
				return (int)((graph.maxNegativeLinkStrength - strength)*graph.numberDistinctLineWidths
							 /
							 (graph.maxNegativeLinkStrength - graph.minLinkStrengthSeen)
							 )
				    +
			    	1;
			} 
		}  else 
			if(strength >= graph.minPositiveLinkStrength
			   && graph.numberDistinctLineWidths > 1) {
				return (int)((strength - graph.minPositiveLinkStrength)*graph.numberDistinctLineWidths
							 /
							 (graph.maxLinkStrengthSeen - graph.minPositiveLinkStrength)
							 )
				    +
			    	1;
			} 
		return 1;
	}
	
	public BasicStroke getStroke() {
		float width = (float)getWidth();
		// Negative links, and links the flow marks as blocked, get a dashed stroke (5 on, 10 off).
		if(strength >= 0 && (graph.flow == null || graph.flow.blockedLinks.get(this) == null)) {
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		}
		float dash[] = {5.0f, 10.0f};
		return new BasicStroke(width, 
							   BasicStroke.CAP_BUTT,
							   BasicStroke.JOIN_MITER,
							   10.0f,
							   dash,
							   0.0f);
	}
	
	static Color[] linkColors = {
		new Color(128, 128, 255),
		Color.red,
		Color.green,
		Color.yellow,
		Color.lightGray,
		Color.orange,
		Color.magenta,
		Color.cyan,
		new Color(128, 255, 128),
		Color.pink,
		Color.blue,
		Color.darkGray,
		new Color(138,43,226), // bluish purple
		new Color(165,42,42), // brown
		new Color(107,142,35), // dark green
		new Color(255,127,80), // coral
		new Color(255,140,0), // dark orange
		new Color(255,20,147), // deep pink
		new Color(154,205,50), // yellow green
		new Color(216,191,216), // thistle
		new Color(220,220,220), // gainsboro
		new Color(222,184,135) // burlywood
    };
	
	/**
	 * Precedence: highlight colour, then the feature map, then the per-link colour, then the graph
	 * default. Transparency halves the alpha of whichever is chosen.
	 */
	public Color getColor() { 
	        Color c = null;
                if(gfx != null && gfx.highlighted) {
			c = gfx.highlightColor;
		} else {
		        c = graph.featureMap.getColor(this, "color");
			if(c == null) {
			        if(gfx != null && gfx.color != null) {
				        c = gfx.color;
				} else {
				        c = graph.defaultLineColor;
				}
			}
		}
		if (graph.linksAreTransparent)
			c = new Color(c.getRed(), c.getGreen(), c.getBlue(),
					128);
		return c;
	}

	public void setColor(Color col) {
		if(gfx != null) { gfx.color = col; }
	}

	public void draw(Graphics g, KPGraph passedGraph, boolean isDifferenceGraph) {
		if(isDifferenceGraph) {
			DifferenceGraph dg = (DifferenceGraph)passedGraph;
			KPLink second = dg.getSecond(this);
			if(second == null) {
				draw(g, dg.first, false);
			} else if(second.strength <= strength || graph.numberDistinctLineWidths <= 1) {
				System.out.println(parent.getLabel() + "->" + child.getLabel() + ". "
					+ strength + ", " + second.strength
					+ " Second is smaller, printed second");
				draw(g, dg.first, false);
				second.draw(g, dg.second, false);
			} else {
				System.out.println(parent.getLabel() + "->" + child.getLabel() + ". "
					+ strength + ", " + second.strength
					+ " First is smaller, printed second");
				second.draw(g, dg.second, false);
				draw(g, dg.first, false);
			}				   
			return;
		}
			   
		if (showLink()) {
			if (!parent.hidden && !child.hidden) {
				// Graphics state is created lazily here, so highlight and setColor do nothing
				// before the first draw.
				if (gfx == null) gfx = new LinkGraphics();
				gfx.x1 = parent.getX() + parent.getWidth(g) / 2;
				gfx.y1 = parent.getY() + parent.getHeight(g) / 2;
				gfx.x2 = child.getX() + child.getWidth(g) / 2;
				gfx.y2 = child.getY() + child.getHeight(g) / 2;
				double p = 1;
				Color color = getColor();
				Graphics2D g2 = (Graphics2D)g;
				//p < 1 hack because we don't have a good place
				// to store non-global SFP's yet; they might get
				// overridded at a later stage. We'll deal with
				// that later. eg. if RRDP changes graph.
				if(graph.defaultLineLengthProportion < 1.0) {
					p = graph.defaultLineLengthProportion;
					// Pulls the child end toward the parent. E.g. p=0.5, x1=0, x2=100 gives x2=50.
					gfx.x2 = (int) (gfx.x1 * (1 - p) + gfx.x2 * p);
					gfx.y2 = (int) (gfx.y1 * (1 - p) + gfx.y2 * p);
				}					   
				if (strength >= 0) {
					// Is there flow? If so, draw flow and bubble.
				    if(graph.flow != null && graph.flow.flowValue(this) != 0) {
						// Reduce by arrow overhang, if arrows are shown
						if(lengthNeedsRecomputing) {
							gfx.length = (float)Math.sqrt(
									  (gfx.x1 - gfx.x2) * (gfx.x1 - gfx.x2)
									  +
								  (gfx.y1 - gfx.y2) * (gfx.y1 - gfx.y2)
								  );
							lengthNeedsRecomputing = false;
							
							if(showArrow()) {
								// Shortened by the arrow length so the flow bands stop short of
								// the arrowhead.
								gfx.length -= parent.graph.minArrowLength;
							}

							lengthNeedsRecomputing = false;
						}
						// Find angle of incidence in that quadrant,
						// and use knowledge of quadrant to get
						// actual angle between 2 points left-handed
						// coordinate system
						if(angleNeedsRecomputing) {
							gfx.angle = Math.PI/2; // atan of infinite slope

							if(gfx.y1 == gfx.y2) {
								if(gfx.x1 > gfx.x2) gfx.angle = -Math.PI/2;
							} else {
								gfx.angle = Math.atan(
									(double) (gfx.x2 - gfx.x1) 
									/ 
									(double) (gfx.y2 - gfx.y1)
									);
							}
							if (gfx.y1 > gfx.y2) 
								gfx.angle += Math.PI;

							angleNeedsRecomputing = false;
						}

						// note rotation and rotate back
						// necessary?
						// TODO: can I do outside this if statement?
						// Highlighting too?
						g2.rotate(-gfx.angle, gfx.x1, gfx.y1);
						g2.setPaint(graph.defaultFlowColor);

						float width = (float)getWidth(); // capacity
						double flow = Math.abs(graph.flow.flowValue(this));
						// Capacity width w is split side by side: the flow band takes
						// w*flow/strength and the rest takes w*(strength-flow)/strength. E.g. w=4,
						// strength=2, flow=1 gives a 2 px flow band centred at x1-1 and a 2 px
						// band centred at x1+1, together spanning x1-2..x1+2.
						float flowX = (float)(gfx.x1 + width * (flow - strength) / (2*strength));

						if(flow > 0) {
							g2.setStroke(new BasicStroke((float)(width * flow / strength), 
									BasicStroke.CAP_BUTT,
									BasicStroke.JOIN_MITER));
							g2.draw(new Line2D.Float(flowX, gfx.y1, flowX, gfx.y1 + gfx.length));
						}

						if(gfx.bubbleColor != null ) {
							g2.setPaint(gfx.bubbleColor);
							g2.draw(new Line2D.Float(flowX, (float)(gfx.y1 + gfx.bubblePosition * gfx.length), 
										flowX, (float)(gfx.y1 + gfx.bubblePosition * gfx.length + gfx.bubbleLength)));
						}
						
						if(strength - flow > 0) {
							g2.setPaint(color);
							g2.setStroke(new BasicStroke((float)(width * (strength - flow) / strength),
									BasicStroke.CAP_BUTT,
									BasicStroke.JOIN_MITER));
							g2.draw(new Line2D.Float(
									(float)(gfx.x1 + width * flow / (2*strength)), 
									gfx.y1,
									(float)(gfx.x1 + width * flow / (2*strength)), 
									gfx.y1 + gfx.length)
							   );
						}

						g2.rotate(gfx.angle, gfx.x1, gfx.y1);
					} else {
						g2.setPaint(color);
						g2.setStroke(getStroke());
						if(internalX != null && graph.showMultiLines && mode != StraightLine) {
							GeneralPath line = new GeneralPath(GeneralPath.WIND_EVEN_ODD, internalX.length + 2);

							line.moveTo(gfx.x1, gfx.y1);
							// so line moves towards the direction
							// of target line; if target is horiz/vert
							// then we won't get segs on other side
							// so do this to (r/l of screen,
							// b/t of screen)

							int diffx = 0;
							int diffy = 0;
							if(internalX.length > 0) {
								// Internal points are proportions of dx and dy. A zero difference
								// is replaced by 1 so offsets along that axis still come out in
								// pixels.
								diffx = gfx.x2 == gfx.x1 ? 1 : gfx.x2 - gfx.x1;
								diffy = gfx.y2 == gfx.y1 ? 1 : gfx.y2 - gfx.y1;
							}
							// Allowed: StraightLine=0 StraightLineSegments=1 QuadCurve=2, CubicCurve=3
							if(mode == StraightLine || mode == StraightLineSegments) {
								for(int i = 0; i < internalX.length; i++) {
									line.lineTo((float)(gfx.x1 + internalX[i] * diffx), (float)(gfx.y1 + internalY[i] * diffy)); 
								}
								line.lineTo(gfx.x2, gfx.y2);
							} else if(mode == QuadCurve && internalX.length > 0) {
								line.quadTo((float)(gfx.x1 + internalX[0] * diffx), (float)(gfx.y1 + internalY[0] * diffy), gfx.x2, gfx.y2);
							} else if(mode == CubicCurve && internalX.length > 1) {
								line.curveTo((float)(gfx.x1 + internalX[0] * diffx), (float)(gfx.y1 + internalY[0] * diffy), (float)(gfx.x1 + internalX[1] * diffx), (float)(gfx.y1 + internalY[1] * diffy), gfx.x2, gfx.y2);
							}
							g2.draw(line);
							if(gfx.highlighted) {
								for(int i = 0; i < internalX.length; i++) {
									g2.fill(new Rectangle((int)(gfx.x1 + internalX[i] * diffx - 2), (int)(gfx.y1 + internalY[i] * diffy - 2), 4, 4));
								}
							}
						} else {
							g2.draw(new Line2D.Float(gfx.x1, gfx.y1, gfx.x2, gfx.y2));
						}
					}
				}
				String l = getLabel();
				if(l != null) {
					FontMetrics fm = g.getFontMetrics();
					Rectangle2D r = fm.getStringBounds(l, g);
					// Centred on the midpoint, with the baseline one ascent lower so the text sits
					// below that point.
					g.drawString(l, (gfx.x1 + gfx.x2)/2 - (int)(r.getWidth() / 2F), 
							(gfx.y1 + gfx.y2)/2 + fm.getAscent());
				}
				if(showArrow() || strength < 0) {
					if(arrowNeedsRecomputing) {
						gfx.isect.y = gfx.isect.x = 0;
						if (child.getShape() == 3) {
							// Check if it intersects rectangle enclosing the bottom of
							// the triangle
							setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2, 
									gfx.x2, child.getY(), child.getX() + child.getWidth(g), gfx.y2,
									gfx.isect);
							// Check if it intersects the line between the
							// centre of the bottom line and the top
							if (gfx.isect.x == 0 && gfx.isect.y == 0) {
								setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2,
										child.getX() + child.getWidth(g), gfx.y2,
										gfx.x2, child.getY() + child.getHeight(g),
										gfx.isect);	
							}
							// Check if it's from centre of bottom line to
							// the left corner
							if (gfx.isect.x == 0 && gfx.isect.y == 0) {
								setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2,
										gfx.x2, child.getY() + child.getHeight(g),
										child.getX(), gfx.y2, gfx.isect);
							}
							// Check if it's from centre of bottom line
							// to the right corner
							if (gfx.isect.x == 0 && gfx.isect.y == 0) {
								setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2,
										child.getX(), gfx.y2,
										gfx.x2, child.getY(), gfx.isect);
							}

						} else if (child.getShape() == 1) {
							// What's a right analytical way to do this?
							// What follows is a crude approximation which
							// does not take into set the proportion of the
							// arrow shrunk off the end into account.
							// If this becomes a problem, first we could better
							// handle the common case of a vertical/horizontal
							// link by observing that the arrow intersects
							// at the point (gfx.x2, gfx.y2) then backing off
							// a bit in that case.
							double div1 = (float)(gfx.x1 - gfx.x2)/child.getWidth(g);
							double div2 = (float)(gfx.y1 - gfx.y2)/child.getHeight(g);
							double alpha;
							if(div1 == 0 && div2 == 0) {
								alpha = 1.0;
							} else {
								alpha = .5/Math.sqrt(div1 * div1 + div2 * div2);
							}
							if(alpha > 1.0) {
							} else {
								gfx.isect.x = alpha * gfx.x1 + (1-alpha) * gfx.x2;
								gfx.isect.y = alpha * gfx.y1 + (1-alpha) * gfx.y2;
							}
						} else {
							// bottom line
							setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2,
									child.getX(), child.getY(),
									child.getX() + child.getWidth(g), child.getY(),
									gfx.isect);
							// Right
							if (gfx.isect.x == 0 && gfx.isect.y == 0) {
								setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2,
										child.getX() + child.getWidth(g), child.getY(),
										child.getX() + child.getWidth(g), child.getY() + child.getHeight(g),
										gfx.isect);
							}
							// Top
							if (gfx.isect.x == 0 && gfx.isect.y == 0) {
								setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2,
										child.getX() + child.getWidth(g), child.getY() + child.getHeight(g),
										child.getX(), child.getY() + child.getHeight(g),
										gfx.isect);
							}
							// Left
							if (gfx.isect.x == 0 && gfx.isect.y == 0) {
								setIntersect(gfx.x1, gfx.y1, gfx.x2, gfx.y2,
										child.getX(), child.getY() + child.getHeight(g),
										child.getX(), child.getY(),
										gfx.isect);
							}
						}
						if (gfx.isect.x == 0 && gfx.isect.y == 0) {
							// We are in trouble. What shape are we?
							// Well, let's leave the arrow on the final point
							// for non-fading graphs, and slightly pull it
							// in for fading by the smallest angle and length
							// we can think of right now.
							if(p < 1) {
								gfx.isect.x = gfx.x2;
								gfx.isect.y = gfx.y2;
							} else {
								gfx.isect.x = .9 * gfx.x2 + .1 * gfx.x1;
								gfx.isect.y = .9 * gfx.y2 + .1 * gfx.y1;
							}
						}
						double alpha = 0;
						if (gfx.x1 == gfx.isect.x)
							alpha = Math.PI / 2;
						else
							alpha = Math.atan((gfx.isect.y - gfx.y1) / (gfx.isect.x - gfx.x1));
						// atan only covers -pi/2..pi/2, so pi is subtracted when isect lies left
						// of (or straight above) the parent. That makes alpha point from parent to
						// tip.
						if (gfx.isect.x < gfx.x1
								|| (gfx.isect.x == gfx.x1 && (gfx.y1 > gfx.isect.y))) {
							alpha -= Math.PI;
						}
						
						// Basically define an iscoscles triangle, with sides
						// arrowLength, and arrowFan angle at the corners.
						// Then {widest point on arrow length} is defined by
						// side of isoscles triangle, plus as much as needs to be
						// added on to point it at the middle of the line.
						double arrowLength = parent.graph.minArrowLength;
						double arrowFan = parent.graph.minArrowFan;

						double w = getWidth();
						// Adjust to keep same overhang as width
						// gets very wide.
						// Choose width/arrwoLength so that the
						// arrow overhangs arrowLength * sin(arrowFan)
						// on each side.
						if(2 * arrowLength * Math.sin(arrowFan) < (w * 1.5)) {
							arrowFan *= 2;
							if(2 * arrowLength * Math.sin(arrowFan) 
							   < (w * 1.5)) {
								arrowLength = (w * 1.5)
									/
									(Math.sin(arrowFan) * 2);
							}
						} 
						
						gfx.arrowPoints[0] = (float) gfx.isect.x;
						gfx.arrowPoints[1] = (float) gfx.isect.y;
						
						gfx.arrowPoints[2] = 
							((float) gfx.isect.x) 
							- (float)(arrowLength * Math.cos(alpha + arrowFan));
						gfx.arrowPoints[3] = 
							((float) gfx.isect.y)
							- (float)(arrowLength * Math.sin(alpha + arrowFan));
						gfx.arrowPoints[4] = 
							((float) gfx.isect.x) 
							- (float)(arrowLength * Math.cos(alpha - arrowFan));
						gfx.arrowPoints[5] = 
							((float) gfx.isect.y)
							- (float)(arrowLength * Math.sin(alpha - arrowFan));
						arrowNeedsRecomputing = false;
					}
					GeneralPath decoration = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
					int backUp;
					int halfWidth;
					int depth;
					double length;
					double backupFactor;
					double halfWidthFactor;
					double depthFactor;
					if(strength >= 0) {
						intersectionNeedsRecomputing = false;
						decoration.moveTo(gfx.arrowPoints[0], gfx.arrowPoints[1]);
						decoration.lineTo(gfx.arrowPoints[2], gfx.arrowPoints[3]);
						decoration.lineTo(gfx.arrowPoints[4], gfx.arrowPoints[5]);
						decoration.closePath();
					} else {
						backUp = 10;
						halfWidth = 10;
						depth = 2;
						length = Math.sqrt(
								(gfx.isect.x - gfx.x1) * (gfx.isect.x - gfx.x1) + 
								(gfx.isect.y - gfx.y1) * (gfx.isect.y - gfx.y1)
						   );
						// The bar is 10 px back from isect, 10 px half-width and 2 px deep,
						// expressed as fractions of the parent-to-tip distance.
						backupFactor = backUp / length;
						halfWidthFactor = halfWidth / length;
						depthFactor = depth / length;

						// Make sure we don't go past the start of the vector.
						if(backupFactor > .33) backupFactor = .33;
						// isect is moved in place, and this flag stops it moving again on every
						// repaint until updateGraphics resets it.
						if(intersectionNeedsRecomputing) {
							gfx.isect.x = (1 - backupFactor) * gfx.isect.x + backupFactor * gfx.x1;
							gfx.isect.y = (1 - backupFactor) * gfx.isect.y + backupFactor * gfx.y1;
							intersectionNeedsRecomputing = false;
						}
						g2.setPaint(color);
						g2.setStroke(getStroke());
						g2.draw(new Line2D.Float(
									(float)((1 - backupFactor) * gfx.x1 + backupFactor * gfx.isect.x), 
									(float)((1 - backupFactor) * gfx.y1 + backupFactor * gfx.isect.y),
									(float)gfx.isect.x,
									(float)gfx.isect.y));
						Point2D.Double p1 = new Point2D.Double();
						// (y1-isy, -(x1-isx)) is perpendicular to the link, so these four points
						// form a 20 x 2 px bar across it.
						decoration.moveTo(
								(float) (p1.x = gfx.isect.x + halfWidthFactor * (gfx.y1 - gfx.isect.y)),
								(float) (p1.y = gfx.isect.y - halfWidthFactor * (gfx.x1 - gfx.isect.x))
											);
						decoration.lineTo(
								(float) (p1.x + depthFactor * (gfx.x1 - gfx.isect.x)),
								(float) (p1.y + depthFactor * (gfx.y1 - gfx.isect.y))
										 );
						p1.x = gfx.isect.x - halfWidthFactor * (gfx.y1 - gfx.isect.y);
						p1.y = gfx.isect.y + halfWidthFactor * (gfx.x1 - gfx.isect.x);
						decoration.lineTo(
								(float)(p1.x + depthFactor * (gfx.x1 - gfx.isect.x)),
								(float)(p1.y + depthFactor * (gfx.y1 - gfx.isect.y))
										 );
						decoration.lineTo(
							(float) + p1.x,
							(float) + p1.y
						);
						decoration.closePath();
					}
					g2.setPaint(color);
					g2.fill(decoration);
				}
			}
		}
    }		

	public void highlight(Color c) { 
		if (gfx != null) {
			gfx.highlighted = true;
			gfx.highlightColor = c;
		}
	}

	public void dehighlight() { if (gfx != null) gfx.highlighted = false; }

	public boolean intersects(Shape shape) {
		// A null shape counts as a hit. The box spans the two node centres and is at least 1x1 so
		// straight horizontal or vertical links still have area.
		if (shape == null) return true;
		int px = parent.getX() + parent.lastComputedWidth / 2;
		int py = parent.getY() + parent.lastComputedHeight / 2;
		int cx = child.getX() + child.lastComputedWidth / 2;
		int cy = child.getY() + child.lastComputedHeight / 2;
		int minx = (px < cx) ? px : cx;
		int miny = (py < cy) ? py : cy;
		int width = (px < cx) ? (cx - minx) : (px - minx);
		int height = (py < cy) ? (cy - miny) : (py - miny);
		if (width < 1) width = 1;
		if (height < 1) height = 1;
		return shape.intersects(minx, miny, width, height);
	}

	/**
	 * Intersects segment (x1,y1)-(x2,y2) with segment (x3,y3)-(x4,y4) and writes the point into p.
	 * A result of (0,0) means no hit, and every caller tests for exactly that, so the fallback
	 * cases below depend on it. alpha runs along the first segment (1 at x1,y1; 0 at x2,y2) and
	 * beta along the second.
	 */
	public void setIntersect(int x1, int y1,
							  int x2, int y2,
							  int x3, int y3, 
							  int x4, int y4,
							  Point2D.Double p) {
		// What follows is Cramer's rule.
		p.y = p.x = 0;

		// A special case for lines parallel to the x-axis
		if(y3 == y4) {
			if (y1 == y2) {
				return;
			}
			double alpha = (double)(y3 - y2)/(y1 - y2);
			if (alpha < 0 || alpha > 1) {
				return;
			}
			p.x = alpha * x1 + (1-alpha) * x2;
			if((p.x < x3 && p.x < x4) || (p.x > x3 && p.x > x4)) {
				p.y = p.x = 0;
				return;
			}
			p.y = alpha * y1 + (1-alpha) * y2;
			return;
		} 
		
		double div;
		div = (x1 - x2) * (y3 - y4) - ((y1 - y2) * (x3 - x4));
		// A zero determinant means the segments are parallel, so p stays at (0,0).
		if( div == 0 ) {
			return;
		}
		double alpha = ((y2 - y4)* (x3 - x4) + (x4 - x2) * (y3 - y4))/div;
		if( alpha < 0 || alpha > 1 ) {
			return;
		} 
		double beta = (alpha * (y1 - y2) + y2 - y4)/(y3 - y4);
		if(beta < 0 || beta > 1) {
			return;
		}
		p.x = alpha * x1 + (1-alpha) * x2;
		p.y = alpha * y1 + (1-alpha) * y2;
	}

	/**
	 * n internal points split the link into n+1 segments.
	 */
	public String toString() { return (parent.getLabel() + "->" + child.getLabel()) + (
		(internalX != null && internalX.length > 0) ?
		("(" + (internalX.length + 1) + " segments)") : ""); }
}

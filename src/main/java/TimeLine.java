/*
 * No-op base for items painted on a KPTimePanel; an overriding class supplies painting, hit
 * testing and highlighting.
 */
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

class TimeLine {
  KPTimePanel timePanel;
  
  public void paint(Graphics2D g2, Rectangle br, KPTimePanel kptp) {
    }

  public boolean intersects(Point p) {
    return false;
    }

  public void highlight() {
    }
    
  public void deHighlight() {
    }   
  }

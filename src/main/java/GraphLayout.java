/**
  Base class for graph layouts; subclasses override layout and settings.
*/
public class GraphLayout {

        /**
         * Does nothing here, so a plain GraphLayout leaves the graph untouched.
         */
        public void layout(KPGraph graph) {}

        public void settings() {}

}

/**
 * Named undoable action carrying data and undoData arrays. The base undo and redo call undoAction
 * and redoAction, which only print that the action cannot be undone or redone.
 */
class KPAction
{
    String name = null;
    Object [] data = null;
    Object [][] undoData = null;
	int type;
	int method = 1;
	int field = 1;

    public void undo()
    {
        undoAction();
    }
    
    public void undoAction()
    {
        System.out.println("Don't know how to undo " + name + ", " + data);
    }

    public void redo()
    {
        redoAction();
    }
    
    public void redoAction()
    {
        System.out.println("Don't know how to redo " + name + ", " + data);
    }

    public String toString()
    {
        return name;
    }
}

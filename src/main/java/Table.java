import javax.media.j3d.TransformGroup;

/**
 * The Table class holds the seat assignment and location of the table.  Table
 * is a singleton class. 
 *
 */
public final class Table
{
    /** The number of seats at a table. */
    protected static final int          SEAT_COUNT = 8;
    
    /** The transform group of the table. */
    protected static TransformGroup     group      = null;
    
    /** Singleton. */
    protected static Table              instance   = null;
    
    /** the seat number that will be assigned to the next player who arrives */
    protected static int                nextSeat   = 0;
    
    /** the location of the table */
    protected static Position           position   = null;

    /**
     * Returns the current seat and then advances, so the first caller gets seat 0 and the ninth
     * seat 0 again.
     */
    public static int getNextSeat()
    {
        return(nextSeat++ % SEAT_COUNT);
    }
    
    /**
     * The constructor stores itself in instance, so creating a table here fills it.
     */
    public static Table getTable()
    {
        if(instance == null)
        {
            new Table(null);
        }
        
        return(instance);
    }

    /**
     * @param position the location of the table, or null for the default location
     */
    public Table(Position position)
    {
        // Every construction replaces the shared position and instance.
        if(position == null)
        {
            Table.position = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0);
        }
        else
        {
            Table.position = position;
        }
        
        instance = this;
    }
}

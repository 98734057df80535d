/*
 * A print stream that puts the local date and time in front of every println, as year-MM-dd,
 * HH:mm:ss.SSS followed by a space. Each println overload turns its argument into a string after
 * the stamp and hands it to the inherited println, so one line is written per call; print calls
 * pass through without a stamp. showTime turns the stamp off, leaving plain output.
 */
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Calendar;

public class TimestampedPrintStream extends PrintStream
{
    /**
     * Public and read on every println, so it can be switched at any time; only the constructor
     * taking showTime sets it, and the others leave it true.
     */
    public boolean showTime = true;
    
    /**
     * Fixed-width number formats for the stamp: two digits pad 9 to 09, and three digits pad 7
     * milliseconds to 007. Each constructor sets them up the same way.
     */
    protected NumberFormat twoDigits   = NumberFormat.getInstance();
    protected NumberFormat threeDigits = NumberFormat.getInstance();

    public TimestampedPrintStream(OutputStream out)
    {
        super(out);
        
        twoDigits.setMaximumFractionDigits(0);
        twoDigits.setMinimumIntegerDigits(2);
        twoDigits.setMaximumIntegerDigits(2);
        
        threeDigits.setMaximumFractionDigits(0);
        threeDigits.setMinimumIntegerDigits(3);
        threeDigits.setMaximumIntegerDigits(3);
    }

    public TimestampedPrintStream(OutputStream out, boolean autoflush)
    {
        super(out, autoflush);

        twoDigits.setMaximumFractionDigits(0);
        twoDigits.setMinimumIntegerDigits(2);
        twoDigits.setMaximumIntegerDigits(2);
        
        threeDigits.setMaximumFractionDigits(0);
        threeDigits.setMinimumIntegerDigits(3);
        threeDigits.setMaximumIntegerDigits(3);
    }
    
    public TimestampedPrintStream(OutputStream out, boolean autoflush, boolean showTime)
    throws Exception
    {
        // The encoding is fixed to US-ASCII here, so characters outside it are replaced when
        // encoded.
        super(out, autoflush, "US-ASCII");

        twoDigits.setMaximumFractionDigits(0);
        twoDigits.setMinimumIntegerDigits(2);
        twoDigits.setMaximumIntegerDigits(2);
        
        threeDigits.setMaximumFractionDigits(0);
        threeDigits.setMinimumIntegerDigits(3);
        threeDigits.setMaximumIntegerDigits(3);
        
        this.showTime = showTime;
    }
    
    public TimestampedPrintStream(OutputStream out, boolean autoflush, String encoding)
    throws UnsupportedEncodingException
    {
        super(out, autoflush, encoding);

        twoDigits.setMaximumFractionDigits(0);
        twoDigits.setMinimumIntegerDigits(2);
        twoDigits.setMaximumIntegerDigits(2);
        
        threeDigits.setMaximumFractionDigits(0);
        threeDigits.setMinimumIntegerDigits(3);
        threeDigits.setMaximumIntegerDigits(3);
    }

    public void println()
    {
        // A Calendar is taken per call so the stamp shows the moment of printing; with no argument
        // the line holds just the stamp.
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current));
    }
    
    public void println(boolean x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    public void println(char x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    public void println(char[] x)
    {
        Calendar current = Calendar.getInstance();
        
        // The array is turned into its text, not its object string, before it is joined to the
        // stamp.
        super.println(getDisplayTime(current) + new String(x));
    }

    public void println(double x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    public void println(float x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    public void println(int x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    public void println(long x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    public void println(Object x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    public void println(String x)
    {
        Calendar current = Calendar.getInstance();
        
        super.println(getDisplayTime(current) + x);
    }

    /**
     * Year is joined unpadded; month, day, hour, minute and second go through the two-digit format
     * and milliseconds through the three-digit one, so hour 9, minute 5, second 0 and milli 42
     * give 09:05:00.042.
     */
    private final String getDisplayTime(Calendar calendar)
    {
        if(showTime)
        {
            int year   = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based.
            int month  = calendar.get(Calendar.MONTH) + 1;
            int date   = calendar.get(Calendar.DATE);
            int hour   = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int milli  = calendar.get(Calendar.MILLISECOND);

            return(   year                    + "-"
                    + twoDigits.format(month) + "-"
                    + twoDigits.format(date)  + ", "
                    + twoDigits.format(hour)  + ":"
                    + twoDigits.format(minute)+ ":"
                    + twoDigits.format(second)+ "."
                    + threeDigits.format(milli)+ " ");
        }
        else
        {
            // With the stamp off, the argument is printed alone, so lines look as they would from
            // a plain PrintStream.
            return("");
        }
    }
}

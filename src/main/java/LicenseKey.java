import java.util.Calendar;

/**
* Contains information about a software license key.
*/
public final class LicenseKey
{
  private static LicenseKey lastLicenseKey = null;

  private String keyText = null;
  private int productCode = 0;
  private int majorVersion = 0;
  private int minorVersion = 0;
  private int licenseNumber = 0;
  private String otherInfo = null;
  private long creationTime = 0;
  private Base36Decoder base36Decoder = null;
  private Calendar expiration = null;
  private int expirationYear = 0;
  private int expirationMonth = 0;
  private int expirationDay = 0;
  private boolean isValid = true;


  /**
  ** Builds the key's information
  */
  public LicenseKey(String keyText, String otherInfo)
  {
    this.keyText = keyText;
    this.otherInfo = (otherInfo == null ? "None Specified" : otherInfo);
    creationTime = System.currentTimeMillis();
    lastLicenseKey = this;
    base36Decoder = new Base36Decoder();
    setup();
  }


  /**
  ** Main setup block for this license key.
  */
  private final void setup()
  {
    // Local variables
    String workingKey = null;
    int keyLength = 0;
    String checkSumString = null;
    int checkSum = 0;
    int wrongCheckSum = 0;

    // First extract the check sum
    workingKey = undash(keyText);
    workingKey = (workingKey == null ? null : base36Decoder.decode(workingKey));
    keyLength = (workingKey == null ? 0 : workingKey.length());
    checkSumString = new StringBuffer().toString();
    checkSumString = (workingKey == null ? null : workingKey.substring((keyLength - 3), keyLength));

    // If invalid, don't work with it
    if (workingKey == null)
    {
      isValid = false;
      return;
    }

    // Try to decode the check sum
    try
    {
      wrongCheckSum = (int)Base36Notation.base(checkSumString, 36);
    }
    catch (Exception ex)
    {
      isValid = false;
      return;
    }

    // Check how accurate the check sum proves to be
    workingKey = workingKey.substring(0, (keyLength - 3));
    keyLength -= 3;
    checkSum = checkSum(workingKey);
    if (wrongCheckSum != checkSum)
    {
      isValid = false;
      return;
    }

    productCode = (int)Base36Notation.base(workingKey.substring(0, 1), 36);
    majorVersion = (int)Base36Notation.base(workingKey.substring(1, 2), 36);
    minorVersion = (int)Base36Notation.base(workingKey.substring(2, 3), 36);
    licenseNumber = (int)Base36Notation.base(workingKey.substring(3, 7), 36);
    try
    {
      expirationYear = (int)Base36Notation.base(workingKey.substring(7, 9), 36) + 2000;
      expirationMonth = (int)Base36Notation.base(workingKey.substring(9, 10), 36);
      expirationDay = (int)Base36Notation.base(workingKey.substring(10, 11), 36);
      expiration = Calendar.getInstance();
      expiration.set(Calendar.YEAR, expirationYear);
      expiration.set(Calendar.MONTH, (expirationMonth - 1));
      expiration.set(Calendar.DAY_OF_MONTH, expirationDay);
      expiration.set(Calendar.HOUR_OF_DAY, 23);
      expiration.set(Calendar.MINUTE, 59);
      expiration.set(Calendar.SECOND, 59);
      expiration.set(Calendar.MILLISECOND, 99);
    }
    catch (Exception ex)
    {
      isValid = false;
    }
  }


  /**
  ** Returns information about the last key specified.
  */
  public static final LicenseKey getLastLicenseKey()
  {
    return lastLicenseKey;
  }


  /**
  ** Returns true if the specified key info was actually valid,
  ** false otherwise
  */
  public final boolean isValid()
  {
    return isValid;
  }


  /**
  ** Returns true if the specified key is expired, false otherwise.
  */
  public final boolean isExpired()
  {
    Calendar now = Calendar.getInstance();

    // If there's no expiration year, it's never expired
    if (expiration == null)
    {
      return false;
    }
    // If it's before the current time, it's expired
    if (expiration.before(now))
    {
      isValid = false;
      return true;
    }
    return false;
  }


  /**
  ** Returns the key text
  */
  public final String getKeyText()
  {
    return keyText;
  }


  /**
  ** Returns the year the key expires
  */
  public final int getExpirationYear()
  {
    return expirationYear;
  }


  /**
  ** Returns the month the key expires
  */
  public final int getExpirationMonth()
  {
    return expirationMonth;
  }


  /**
  ** Returns the day of the month the key expires
  */
  public final int getExpirationDay()
  {
    return expirationDay;
  }


  /**
  ** Returns the key's product code
  */
  public final int getProductCode()
  {
    return productCode;
  }


  /**
  ** Returns the major version which the key is associated with
  */
  public final int getMajorVersion()
  {
    return majorVersion;
  }


  /**
  ** Returns the minor version which the key is associated with
  */
  public final int getMinorVersion()
  {
    return minorVersion;
  }


  /**
  ** Returns the key's license number
  */
  public final int getLicenseNumber()
  {
    return licenseNumber;
  }


  /**
  ** Returns the time the key was created
  */
  public final long getCreationTime()
  {
    return creationTime;
  }


  /**
  ** Returns other information about the key
  */
  public final String getOtherInfo()
  {
    return otherInfo;
  }


  /**
  ** Returns a short check sum on the key
  */
  public static final short checkSum(String value)
  {
    short retval = 0;
    byte[] workingBytes = value.getBytes();
    int length = workingBytes.length;

    for (int inc = 0; inc < length; inc++)
    {
      retval += workingBytes[inc];
    }
    return retval;
  }


  /**
  ** Undashes a key.
  */
  private final String undash(String source)
  {
    if ((source == null) || (source.length() < 13))
    {
      return null;
    }
    if (((source.charAt(5) != '-')) || ((source.charAt(11) != '-')))
    {
      return null;
    }
    return new StringBuffer().append(source.substring(0, 5)).
                              append(source.substring(6, 11)).
                              append(source.substring(12)).toString();
  }
}

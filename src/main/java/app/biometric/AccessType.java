package app.biometric;

/**
 * Kind of customer credential access performed after a successful authentication
 */
public enum AccessType
{
    /** customer credential read expected */
    READ,
    /** customer credential write expected */
    WRITE
}

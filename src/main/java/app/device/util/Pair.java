package app.device.util;

/**
 * Two values kept together, such as a request parameter's name and value.
 */
public class Pair<F, S>
{
    private final F first;

    private final S second;

    /**
     * Neither value is checked, so either may be null.
     */
    public Pair(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    public F getFirst()
    {
        return first;
    }

    public S getSecond()
    {
        return second;
    }
}

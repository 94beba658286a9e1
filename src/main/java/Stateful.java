/**
 * Anything that can report whether it is enabled, give a value and be reset.
 */
public interface Stateful
{
	
	public boolean isEnabled();
	public Object getValue();
	/**
	 * Resets the value.
	 */
	public void reset();
}

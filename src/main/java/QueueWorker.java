/**
 * Loads images named in ResourceCache's waiter list one at a time, forever. It waits on the list's
 * monitor until it has an entry, peeks the first name and loads it outside the lock. The name is
 * removed only after loading, and errors are logged.
 */
final class QueueWorker extends Thread
{
	public final void run()
	{
		do
		{
			String name;
			synchronized (ResourceCache.getWaiters())
			{
				while (ResourceCache.getWaiters().isEmpty()) try
				{
					ResourceCache.getWaiters().wait();
				}
				catch (InterruptedException ex)
				{
				}
				if (ResourceCache.getWaiters().isEmpty()) continue;
				name = (String) ResourceCache.getWaiters().firstElement();
			}
			try
			{
				ResourceCache.loadImageUncached(name);
			}
			catch (Throwable e)
			{
				Throwable ex = e;
				Display2.logError(e);
			}
			synchronized (ResourceCache.getWaiters())
			{
				ResourceCache.getWaiters().removeElement(name);
			}
		} while (true);
	}
}

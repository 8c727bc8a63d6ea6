/*
 * Runs root and hooking checks on a background task and reports a bit mask to a subclass: 1 for
 * test-keys build tags, 2 for a known superuser or root-hiding package, 4 for an su executable in
 * a search directory, 8 for signs of a hooking framework. check answers at once from a static
 * cache after a successful run. Otherwise RootCheckTask computes the mask off the main thread,
 * caches it and calls onCheckResult, or onCheckError, on the owner if the owner still exists.
 * Failures are not cached, so a later check runs again.
 */
package app.device.util;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class RootDetector
{
    /**
     * Shared by every instance; null until a run succeeds, and written only in onPostExecute.
     */
    private static Integer cachedResult;

    protected abstract void onCheckResult(int rootBits);

    protected abstract void onCheckError(Throwable throwable);

    /**
     * With a cached value the callback comes synchronously; otherwise it comes later on the main
     * thread, and AsyncTask.execute must itself be called from the main thread.
     */
    public void check()
    {
        if (cachedResult != null)
        {
            onCheckResult(cachedResult);
        }
        else
        {
            new RootCheckTask(this).execute();
        }
    }

    /**
     * Returns the first directory, in the unspecified order of a HashSet, where the name is a
     * regular executable file. Each directory is tested first with File and then by running find,
     * which follows links and tests for any execute bit; the result is null when none matches.
     */
    private static String findExecutable(String executableName)
    {
        final Set<String> pathDirs = getPathDirectories();
        log("Checking for " + executableName);
        try
        {
            for (final String dir : pathDirs)
            {
                final File file = new File(dir, executableName);
                if (file.isFile() && file.canExecute())
                {
                    log(executableName + " found in " + dir + " (java)");
                    return dir;
                }
                try
                {
                    Process find = Runtime.getRuntime().
                            exec("find -L " + file.getAbsolutePath() + " -type f -perm /=x");
                    boolean found = find.waitFor() == 0;
                    // Destroying the finished process closes its streams.
                    find.destroy();
                    if (found)
                    {
                        log(executableName + " found in " + dir + " (find)");
                        return dir;
                    }
                } catch (IOException e)
                {
                }
            }
        } catch (Exception e)
        {
            logError(executableName + " not found", e);
        }
        log(executableName + " not found");
        return null;
    }

    /**
     * For each name and each of three app directories, tries five apk layouts (name.apk,
     * name/name.apk, name-1/name.apk, name/base.apk, name-1/base.apk), then asks the package
     * manager; the first hit returns true. The package manager lookup is skipped when there is no
     * application instance.
     */
    private static boolean isPackageInstalled(final String... apps)
    {
        final String[] appDirs = {"/system/app", "/data/app", "/data/app-lib"};
        final ContextWrapper context = BaseApplication.getInstance();
        final PackageManager pm = context == null ? null : context.getPackageManager();
        for (final String app : apps)
        {
            for (final String appDir : appDirs)
            {
                File file = new File(appDir, app + ".apk");
                if (file.exists())
                {
                    log(file.getName() + " found in " + file.getPath());
                    return true;
                }

                file = new File(appDir + "/" + app, app + ".apk");
                if (file.exists())
                {
                    log(file.getName() + " found in " + file.getPath());
                    return true;
                }

                file = new File(appDir + "/" + app + "-1", app + ".apk");
                if (file.exists())
                {
                    log(file.getName() + " found in " + file.getPath());
                    return true;
                }

                file = new File(appDir + "/" + app, "base.apk");
                if (file.exists())
                {
                    log(file.getName() + " found in " + file.getPath());
                    return true;
                }

                file = new File(appDir + "/" + app + "-1", "base.apk");
                if (file.exists())
                {
                    log(file.getName() + " found in " + file.getPath());
                    return true;
                }

                if (pm != null)
                {
                    try
                    {
                        pm.getPackageInfo(app, PackageManager.GET_ACTIVITIES);
                        log(app + " found in installed packages");
                        return true;
                    } catch (final PackageManager.NameNotFoundException ignored)
                    {
                    }
                }
            }
        }

        return false;
    }

    /**
     * Splits PATH on colons, trims spaces and one trailing slash so "/system/bin/" and
     * "/system/bin" become one entry, then adds seven fixed directories; the set drops duplicates.
     */
    private static Set<String> getPathDirectories()
    {
        final Set<String> pathDirs = new HashSet<>();

        final String path = System.getenv("PATH");

        if (path != null)
        {
            final StringTokenizer tokenizer = new StringTokenizer(path, ":");

            while (tokenizer.hasMoreTokens())
            {
                String pathDir = tokenizer.nextToken().trim();

                if (pathDir.endsWith("/")) // remove the trailing slash
                {
                    pathDir = pathDir.substring(0, pathDir.length() - 1);
                }

                pathDirs.add(pathDir);
            }
        }

        pathDirs.add("/vendor/bin");
        pathDirs.add("/system/xbin");
        pathDirs.add("/system/sbin");
        pathDirs.add("/system/bin");

        pathDirs.add("/sbin");
        pathDirs.add("/data/bin");
        pathDirs.add("/bin");

        return pathDirs;
    }

    private static boolean anyFileExists(final String... pathNames)
    {
        for (final String pathName : pathNames)
        {
            final File file = new File(pathName);

            // Only regular files count; a directory at one of these paths does not.
            if (file.isFile() && file.exists())
            {
                log(file.getName() + " found in " + file.getPath());
                return true;
            }
        }

        return false;
    }

    /**
     * Reads its own call stack by throwing and catching an exception; a second ZygoteInit frame,
     * or a frame from a known hooking entry point, counts as hooked.
     */
    private static boolean isHooked()
    {
        int count = 0; // To catch the second occurrence of ZygoteInit
        try
        {
            throw new Exception("blah");
        } catch (final Exception e)
        {
            for (final StackTraceElement stackTraceElement : e.getStackTrace())
            {
                if (stackTraceElement.getClassName().equals("com.android.internal.os.ZygoteInit"))
                {
                    count++;
                    if (count == 2)
                    {
                        logError("Substrate may be active on the device", e);
                        return true;
                    }
                }

                if (stackTraceElement.getClassName().equals("com.saurik.substrate.MS$2") &&
                        stackTraceElement.getMethodName().equals("invoked"))
                {
                    logError("A method on the stack trace has been hooked using Substrate", e);
                    return true;
                }

                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                        stackTraceElement.getMethodName().equals("main"))
                {
                    logError("Xposed is active on the device", e);
                    return true;
                }

                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                        stackTraceElement.getMethodName().equals("handleHookedMethod"))
                {
                    logError("A method on the stack trace has been hooked using Xposed", e);
                    return true;
                }
            }
        }
        return false;
    }

    private static int detectRootBits()
    {
        // Each check ORs in its own bit, so for example test-keys plus an su binary gives 1 | 4 =
        // 5.
        int rootBits = 0;

        final String buildTags = Build.TAGS;

        if (buildTags != null && buildTags.contains("test-keys"))
        {
            rootBits |= 1;
        }

        if (isPackageInstalled("Superuser", "SuperSU", "com.noshufou.android.su",
                "com.noshufou.android.su.elite",
                "com.koushikdutta.superuser", "com.yellowes.su", "org.masteraxe.superuser",
                "eu.chainfire.supersu",
                "com.gorserapp.superuser", "com.bitcubate.superuser.pro",
                "com.amphoras.hidemyroot", "com.topjohnwu.magisk", "com.thirdparty.superuser"))
        {
            rootBits |= 2;
        }

        if (findExecutable("su") != null)
        {
            rootBits |= 4;
        }

        // The || chain stops at the first sign, so isHooked runs only when no such package or prop
        // file is found.
        if (isPackageInstalled("XposedInstaller", "de.robv.android.xposed.installer",
                "com.saurik.substrate")
                || anyFileExists("/su/xposed/xposed.prop", "/system/xposed.prop")
                || isHooked())
        {
            rootBits |= 8;
        }

        return rootBits;
    }

    private static class RootCheckTask extends AsyncTask<Void, Void, Object>
    {
        /**
         * Held weakly so a pending task does not keep its owner from being collected; if the owner
         * is gone, the callbacks are dropped.
         */
        private final WeakReference<RootDetector> owner;

        private RootCheckTask(final RootDetector owner)
        {
            this.owner = new WeakReference<>(owner);
        }

        /**
         * The lock is on this task object alone. Reading the cache again returns an earlier task's
         * result without repeating the checks.
         */
        @Override
        protected synchronized Object doInBackground(final Void... params)
        {
            if (cachedResult != null)
            {
                return cachedResult;
            }

            // Any Throwable, errors included, becomes the task result, so it reaches onCheckError
            // on the main thread instead of escaping the worker.
            try
            {
                return detectRootBits();
            } catch (final Throwable e)
            {
                return e;
            }
        }

        @Override
        protected void onPostExecute(final Object result)
        {
            final RootDetector owner = this.owner.get();

            if (result != null && !(result instanceof Throwable))
            {
                // Cached before the callback, so later calls to check answer at once even if this
                // owner is gone.
                cachedResult = (Integer) result;

                if (owner != null)
                {
                    owner.onCheckResult(cachedResult);
                }
            } else
            {
                if (owner != null)
                {
                    owner.onCheckError((Throwable) result);
                }
            }
        }
    }

    /**
     * Writes to System.err rather than the app log; an empty or null message is skipped, and a
     * stack trace is printed only when an exception is given.
     */
    private static void logError(final String msg, final Exception ex)
    {
        if (!TextUtils.isEmpty(msg))
        {
            System.err.println(msg);
        }
        if (ex != null)
        {
            ex.printStackTrace(System.err);
        }
    }

    private static void log(final String text)
    {
        logError(text, null);
    }
}

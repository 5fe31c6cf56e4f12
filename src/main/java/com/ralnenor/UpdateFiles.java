/*
 * Chooses the next firmware or configuration file to install from device directories, one step per
 * call. It follows an UpdateState's done flags in the fixed order os, osUpdate, mpiConf, mpi,
 * config. selectUpdate names the first unfinished step under UpdateTarget, finds its file with
 * findFile, and returns the name under FileName together with isSuccess. Only mpiConf.done is set
 * here, so repeated calls return the same step until the flags change elsewhere. fileLength and
 * readBytes then read the chosen file by joining a directory and a name.
 */
package com.ralnenor;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class UpdateFiles {

    /**
     * When every step is done, the map holds only isSuccess true, with no UpdateTarget or
     * FileName.
     */
    public static HashMap<String, Object> selectUpdate(String mainDevice, String secondaryDevice, HashMap<String, String> files, UpdateState updateList) {
        HashMap<String, Object> info = new HashMap<String, Object>();
        String targetName = null;

        if (!updateList.os.done) {
            // Takes the first file in mainDevice whose path contains M000- and none of x-xINST,
            // UPDATE or zip.
            info.put("UpdateTarget", UpdateTarget.os);
            String targetMain = new String("M000-");
            String[] excepts = new String[] {"x-xINST","UPDATE","zip"};
            targetName = findFile(new String[] {targetMain}, excepts, mainDevice);
            if (targetName == null || TextUtils.isEmpty(targetName)) {
                info.put("isSuccess", false);
                return info;
            } else {
                info.put("FileName", targetName);
            }
        } else if (!updateList.osUpdate.done) {
            info.put("UpdateTarget", UpdateTarget.os_update);
            String[] mains = new String[] {
                "M000-TESTOSUPDATE",
                "M000-OSUPDATE"
            };
            // Either prefix matches, and the first matching file in listing order is taken
            // regardless of which prefix it hit.
            targetName = findFile(mains, new String[] {}, mainDevice);
            if (targetName == null || TextUtils.isEmpty(targetName)) {
                info.put("isSuccess", false);
                return info;
            } else {
                info.put("FileName", targetName);
            }
        } else if(!updateList.mpiConf.done) {
            // A CONF file on the secondary device comes first. If there is none but an MPI image
            // without CONF exists, mpiConf is marked done and that image is returned under the mpi
            // target instead.
            targetName = findFile(new String[] {"CONF"}, new String[] {}, secondaryDevice);
            if (targetName == null || TextUtils.isEmpty(targetName)) {
                String[] mains = new String[] {
                        "M000-TESTMPI",
                        "M000-MPI"
                };
                targetName = findFile(mains, new String[]{"CONF"}, secondaryDevice);
                if (targetName == null) {
                    info.put("UpdateTarget", UpdateTarget.mpi_conf);
                    info.put("isSuccess", false);
                    return info;
                } else {
                    updateList.mpiConf.done = true;
                    info.put("UpdateTarget", UpdateTarget.mpi);
                    info.put("FileName", targetName);
                }
            } else {
                info.put("UpdateTarget", UpdateTarget.mpi_conf);
                info.put("FileName", targetName);
            }
        } else if (!updateList.mpi.done) {
            info.put("UpdateTarget", UpdateTarget.mpi);
            String[] mains = new String[] {
                    "M000-TESTMPI",
                    "M000-MPI"
            };
            targetName = findFile(mains, new String[]{"CONF"}, secondaryDevice);
            if (targetName == null || TextUtils.isEmpty(targetName)) {
                info.put("isSuccess", false);
                return info;
            } else {
                info.put("FileName", targetName);
            }
        } else if(!updateList.config.done) {
            info.put("UpdateTarget", UpdateTarget.config);
            // Takes the first key in HashMap order whose name lacks tar.gz, or the only key when
            // the map holds one file. If every key contains tar.gz, the last key iterated is used.
            // For example, {a.tar.gz, b.bin} selects b.bin.
            for (Iterator<String> iterator = files.keySet().iterator(); iterator.hasNext();){
                targetName = iterator.next();
                if (targetName.indexOf("tar.gz") < 0 || files.size() == 1) {
                    info.put("FileName", targetName);
                    break;
                }
            }
            if (targetName != null && !info.containsKey("FileName")) {
                info.put("FileName", targetName);
            }
            // The chosen name is removed, so the next call picks another file. With an empty map
            // targetName is null, nothing is removed, and isSuccess is still true without a
            // FileName.
            files.remove(targetName);
        }
        info.put("isSuccess", true);
        return info;
    }

    /**
     * A regular file qualifies when its full path, directory included, contains some allow filter
     * and no skip filter. The first such file in listFiles order wins, and only its name is
     * returned. A directory that cannot be listed gives null.
     */
    private static String findFile(String[] allowFilters, String[] skipFileters, String filepath) {
        File[] files = new File(filepath).listFiles();
        if (files == null) {
            return null;
        }

        for (File file : files) {
            if (file.isFile()) {
                String _filePath = file.getPath();
                boolean isPass = true;
                if (skipFileters != allowFilters) {
                    for (String filter : allowFilters) {
                        if (_filePath.indexOf(filter) >= 0) {
                            isPass = false;
                            break;
                        }
                    }
                } else {
                    isPass = false;
                }
                if (skipFileters != null) {
                    for (String skipFileter : skipFileters) {
                        if (_filePath.indexOf(skipFileter) >= 0) {
                            isPass = true;
                            break;
                        }
                    }
                }
                if (!isPass) {
                    return file.getName();
                }
            }
        }

        return null;
    }

    /**
     * path and name are joined without a separator, so path must end with one; File.length() gives
     * 0 for a missing file.
     */
    public static long fileLength(String path, String name){
        String filePath= path+name;
        return new File(filePath).length();

    }

    public static byte[] readBytes(int offset, int len, String path, String name){
        String filePath= path+name;
        return FileBytes.read(filePath,offset,len);

    }


}

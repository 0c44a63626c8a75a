/*
 * Data holder for one patch entry. parse fills it from a config JSON object, and buildLocalDir
 * sets and prepares the folder that holds patch.jar. Equality and hashing rest only on patchId, so
 * two entries with one id count as the same patch in lookups such as contains.
 */
package com.calvalio.cobbler.bean;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Patch implements Serializable, Cloneable
{

    public Patch()
    {
    }
    /**
     * 补丁id
     */
    public String patchId;
    /**
     * 补丁包名(中文描述)
     */
    public String patchName;
    /**
     * 补丁签名 多用来区别补丁
     */
    public String patchSign;
    /**
     * app签名
     */
    @Deprecated
    public String appSign;
    /**
     * 下载路径
     */
    public String downloadUrl;
    /**
     * 文件下载成功标志 名
     */
    public boolean isSuccessPatch;
    /**
     * 补丁加载资源文件夹位置
     */
    public File localDir;
    /**
     * 插件包.PatchesInfoImpl类路径
     */
    public String patchesInfoImplClassFullName;
    /**
     * 优先级
     */
    public boolean highPriority;


    /**
     * 补丁包文件
     */
    public File getPatchFile()
    {
        // Only builds the path; the file may not exist yet.
        return new File(localDir, "patch.jar");
    }


    public String getPatchSign()
    {
        return patchSign;
    }

    public void setPatchSign(String patchSign)
    {
        this.patchSign = patchSign;
    }

    public String getAppSign()
    {
        return appSign;
    }

    public void setAppSign(String appSign)
    {
        this.appSign = appSign;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getPatchId()
    {
        return patchId;
    }

    public boolean isSuccessPatch()
    {
        return isSuccessPatch;
    }

    public void setIsSuccessPatch(boolean isSuccessPatch)
    {
        this.isSuccessPatch = isSuccessPatch;
    }

    public String getPatchName()
    {
        return patchName;
    }

    public void setPatchName(String patchName)
    {
        this.patchName = patchName;
    }

    /**
     * A regular file at the path is deleted first so mkdirs can create the folder there; an
     * existing folder is kept with its contents.
     */
    public void buildLocalDir(File localDir)
    {
        this.localDir = localDir;
        if (this.localDir.isFile())
        {
            this.localDir.delete();
        }
        if (!this.localDir.exists())
        {
            this.localDir.mkdirs();
        }
    }

    public String getPatchesInfoImplClassFullName()
    {
        return patchesInfoImplClassFullName;
    }

    public void setPatchesInfoImplClassFullName(String patchesInfoImplClassFullName)
    {
        this.patchesInfoImplClassFullName = patchesInfoImplClassFullName;
    }

    @Override public int hashCode()
    {
        // Consistent with equals: both use only patchId, and a null id hashes to 0.
        return (patchId != null) ? patchId.hashCode() : 0;
    }

    @Override public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals a Patch; two patches with
        // null ids are equal.
        if (Patch.class != obj.getClass())
            return false;
        final Patch other = (Patch) obj;
        if (patchId != null)
        {
            return patchId.equals(other.patchId);
        } else
        {
            return other.patchId == null;
        }
    }

    /**
     * All six keys are required, and any missing one throws JSONException, which parseConfig
     * catches to skip this entry. appSign and isSuccessPatch are not read.
     */
    public void parse(JSONObject object) throws JSONException
    {
        patchId = object.getString("id");
        patchName = object.getString("name");
        patchSign = object.getString("sign");
        downloadUrl = object.getString("url");
        highPriority = object.getBoolean("packagePriority");
        patchesInfoImplClassFullName = object.getString("infoClass");
    }
}

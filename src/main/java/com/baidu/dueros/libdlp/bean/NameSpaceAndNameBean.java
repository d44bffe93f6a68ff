/*
 * Acts as a value key made of namespace, name and type. equals compares all three fields, and
 * hashCode sums their string hashes, so equal beans hash alike. All three fields must be non-null
 * for equals and hashCode to work. The fields are public and mutable, so changing one after the
 * bean is put in a hash collection loses the entry.
 */
package com.baidu.dueros.libdlp.bean;

public class NameSpaceAndNameBean {

    public static final String TO_SERVER_PAYLOAD = "toServerPayload";
    public static final String TO_CLIENT_PAYLOAD = "toClientPayload";

    public NameSpaceAndNameBean(String nameSpace,String name,String type){
        this.nameSpace=nameSpace;
        this.name=name;
        this.type=type;
    }


    @Override
    public boolean equals(Object obj) {

        if (obj instanceof NameSpaceAndNameBean) {
            NameSpaceAndNameBean tempBean = (NameSpaceAndNameBean) obj;
            if (tempBean.getNameSpace().equals(nameSpace) && tempBean.getName().equals(name)&& tempBean.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    public String nameSpace;
    public String name;
    public String type;

    public String getName() {
        return name;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return nameSpace.hashCode() + name.hashCode() + type.hashCode();
    }

}

/*
 * Copies a list of SideBarEntity objects into a new list of new SideBarEntity objects, in the same
 * order and one field at a time.
 */
package com.dalmevio.beaver.util;

import com.dalmevio.beaver.entity.SideBarEntity;

import java.util.ArrayList;
import java.util.List;

public class ConvertLibToMain {
    /**
     * The source list and its entities are left unchanged. A null list throws NullPointerException
     * at size(), and a null element throws it at its first getter. Twelve fields are copied, so a
     * field added to SideBarEntity is not carried over unless a line is added here.
     */
    public static List<SideBarEntity> convertTo(List<SideBarEntity> libSideBarEntityList){
        List<SideBarEntity> sideBarEntities = new ArrayList<SideBarEntity>();
        int size = libSideBarEntityList.size();
        for (int i=0;i<size;i++){
            SideBarEntity sideBarEntity = new SideBarEntity();
            sideBarEntity.setAsk(libSideBarEntityList.get(i).getAsk());
            sideBarEntity.setAvatar(libSideBarEntityList.get(i).getAvatar());
            sideBarEntity.setChecked(libSideBarEntityList.get(i).isChecked());
            sideBarEntity.setDep_tel(libSideBarEntityList.get(i).getDep_tel());
            sideBarEntity.setDepartment(libSideBarEntityList.get(i).getDepartment());
            sideBarEntity.setLetter(libSideBarEntityList.get(i).getLetter());
            sideBarEntity.setName(libSideBarEntityList.get(i).getName());
            sideBarEntity.setPyname(libSideBarEntityList.get(i).getPyname());
            sideBarEntity.setRelation(libSideBarEntityList.get(i).getRelation());
            sideBarEntity.setStatus(libSideBarEntityList.get(i).getStatus());
            sideBarEntity.setTelephone(libSideBarEntityList.get(i).getTelephone());
            sideBarEntity.setUser_id(libSideBarEntityList.get(i).getUser_id());
            sideBarEntities.add(sideBarEntity);
        }
        return sideBarEntities;
    }
}

package com.cyretro.amis.screen.main.assistant;

import com.cyretro.amis.screen.chat.entity.EmployeeEntity;

/**listener contact
 *
 */
public interface IContactListenner {
    /**
     * sự kiện qhi người dùng ấn giữ một item
     * @param entity
     */
    void onEmplyeeLongPressListener(EmployeeEntity entity);

    /**
     * sự kiện khi người dùng click vào một item
     * @param employeeEntity
     */
    void onEmployeeClicklistener(EmployeeEntity employeeEntity);
}

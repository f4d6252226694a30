package bmtserver;

import java.util.LinkedHashMap;
import java.util.Map;

import static bmtserver.State.s;

/**
 * Accounts: login, register and password reset with SMS codes, password, nickname and phone
 * changes. Passwords are kept as the app sends them (the MD5 hex of the plain text).
 */
class UserApi {
    private static final String P = "/bmt/mobile/user";

    static void register(BmtServer server, final State state) {
        server.route(P + "/login", req -> {
            String phone = req.need("phone", "请输入手机号");
            String passwd = req.need("passwd", "请输入密码");
            Map<String, Object> user = state.userByPhone(phone);
            if (user == null) {
                throw new Fail("账号不存在");
            }
            if (!passwd.equalsIgnoreCase(s(user, "passwd"))) {
                throw new Fail("密码错误");
            }
            req.message = "登录成功";
            return loginData(user);
        });

        server.route(P + "/register/sms/send", req -> {
            String phone = phone(req);
            if (state.userByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            req.message = "验证码已发送";
            state.sendSms("register", phone);
            return null;
        });

        server.route(P + "/retrieve/sms/send", req -> {
            String phone = phone(req);
            if (state.userByPhone(phone) == null) {
                throw new Fail("账号不存在");
            }
            req.message = "验证码已发送";
            state.sendSms("retrieve", phone);
            return null;
        });

        server.route(P + "/register", req -> {
            String phone = phone(req);
            String passwd = req.need("passwd", "请输入密码");
            String yzm = req.need("yzm", "请输入验证码");
            if (state.userByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            state.useSms("register", phone, yzm);
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("id", String.valueOf(nextUserId(state)));
            user.put("phone", phone);
            user.put("passwd", passwd);
            user.put("nick", "");
            state.users.add(user);
            req.message = "注册成功";
            return loginData(user);
        });

        server.route(P + "/retrieve", req -> {
            String phone = phone(req);
            String passwd = req.need("passwd", "请输入新密码");
            String yzm = req.need("yzm", "请输入验证码");
            Map<String, Object> user = state.userByPhone(phone);
            if (user == null) {
                throw new Fail("账号不存在");
            }
            state.useSms("retrieve", phone, yzm);
            user.put("passwd", passwd);
            req.message = "密码已重置";
            return loginData(user);
        });

        server.route(P + "/update/passwd", req -> {
            Map<String, Object> user = state.user(req.str("userCode"));
            String oldPasswd = req.need("oldPasswd", "请输入原密码");
            String newPasswd = req.need("newPasswd", "请输入新密码");
            if (!oldPasswd.equalsIgnoreCase(s(user, "passwd"))) {
                throw new Fail("原密码错误");
            }
            user.put("passwd", newPasswd);
            req.message = "密码修改成功";
            return null;
        });

        server.route(P + "/update/nickname", req -> {
            Map<String, Object> user = state.user(req.str("userCode"));
            String nick = req.need("nickName", "请输入昵称");
            if (nick.length() > 20) {
                throw new Fail("昵称不能超过20个字");
            }
            user.put("nick", nick);
            req.message = "昵称修改成功";
            return null;
        });

        // Changing the phone: a code to the current phone, validate it, then a code to the new
        // phone (sent encrypted, see PhoneCipher) and the change itself.
        server.route(P + "/update/old/phone/sms/send", req -> {
            String phone = phone(req);
            if (state.userByPhone(phone) == null) {
                throw new Fail("账号不存在");
            }
            req.message = "验证码已发送";
            state.sendSms("oldphone", phone);
            return null;
        });

        server.route(P + "/update/phone/validate", req -> {
            Map<String, Object> user = state.user(req.str("userCode"));
            String phone = req.need("phone", "请输入手机号");
            String yzm = req.need("yzm", "请输入验证码");
            if (!phone.equals(s(user, "phone"))) {
                throw new Fail("手机号与当前账号不符");
            }
            state.useSms("oldphone", phone, yzm);
            user.put("phoneValidated", true);
            req.message = "验证成功";
            return null;
        });

        server.route(P + "/update/phone/sms/send", req -> {
            String cipher = req.need("phone", "请输入手机号");
            String phone;
            try {
                phone = PhoneCipher.decrypt(cipher, state.setting("smsKey"));
            } catch (Exception e) {
                throw new Fail("手机号无法识别");
            }
            checkPhone(phone);
            if (state.userByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            req.message = "验证码已发送";
            state.sendSms("newphone", phone);
            return null;
        });

        server.route(P + "/update/phone", req -> {
            Map<String, Object> user = state.user(req.str("userCode"));
            String phone = phone(req);
            String yzm = req.need("yzm", "请输入验证码");
            if (!Boolean.TRUE.equals(user.get("phoneValidated"))) {
                throw new Fail("请先验证原手机号");
            }
            if (state.userByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            state.useSms("newphone", phone, yzm);
            user.put("phone", phone);
            user.remove("phoneValidated");
            req.message = "手机号修改成功";
            return null;
        });
    }

    private static String phone(Req req) {
        String phone = req.need("phone", "请输入手机号");
        checkPhone(phone);
        return phone;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
    }

    private static int nextUserId(State state) {
        int max = 10000;
        for (Map<String, Object> u : state.users) {
            try {
                max = Math.max(max, Integer.parseInt(s(u, "id")));
            } catch (NumberFormatException ignored) {
                // ids that are no number take no part
            }
        }
        return max + 1;
    }

    /** LoginBean's data: {id, nick, phone}. */
    static Map<String, Object> loginData(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", s(user, "id"));
        data.put("nick", s(user, "nick"));
        data.put("phone", s(user, "phone"));
        return data;
    }
}
